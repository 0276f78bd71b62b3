/*
 * Turns Application activity callbacks into an activity list and a count of started activities.
 * When a stop brings the count to zero, listeners are told the app went to the background.
 * Listeners are iterated over a copy, so one may unregister itself inside a callback.
 */
package com.free.d101base.expand

import android.app.Activity
import android.app.Application
import android.os.Bundle
import java.util.LinkedList

/**
 * Told of the app's activities. onActivityPaused means the app itself went to the background
 * (its last started screen stopped), not that one screen opened another.
 */
interface ActivityLifecycleListener {
    fun onActivityResumed(activity: Activity)
    fun onActivityPaused(activity: Activity)
    fun onActivityDestroyed(activity: Activity)
}

/**
 * Keeps the live activities, oldest first (`activities.last` is the newest), and counts the
 * started ones to find when the app goes to the background.
 */
object ActivityLifecycleImpl : Application.ActivityLifecycleCallbacks {
    val activities = LinkedList<Activity>()
    private val listeners = mutableListOf<ActivityLifecycleListener>()
    private var started = 0

    fun listeners(): MutableList<ActivityLifecycleListener> = listeners

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        activities.add(activity)
    }

    override fun onActivityStarted(activity: Activity) {
        started++
    }

    override fun onActivityResumed(activity: Activity) {
        listeners.toList().forEach { it.onActivityResumed(activity) }
    }

    /**
     * The platform's pause callback is ignored; going to the background is detected in
     * onActivityStopped instead.
     */
    override fun onActivityPaused(activity: Activity) = Unit

    override fun onActivityStopped(activity: Activity) {
        // Opening a screen starts the new one (count 2) before stopping the old one (count 1), so
        // no callback fires. Pressing Home stops the last screen (count 0), and listeners hear of
        // it. The guard keeps the count from going below zero.
        if (started > 0) started--
        // A screen rebuilt for a configuration change comes straight back: no background.
        if (started == 0 && !activity.isChangingConfigurations) {
            listeners.toList().forEach { it.onActivityPaused(activity) }
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit

    override fun onActivityDestroyed(activity: Activity) {
        activities.remove(activity)
        listeners.toList().forEach { it.onActivityDestroyed(activity) }
    }
}
