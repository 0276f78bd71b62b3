/*
 * Holds the process-wide Application and lazily opens one private preferences file named after the
 * package, for example com.example.app-SharePreferences. The app property must be set before sp or
 * anything built on it is first read, or reading it throws.
 */
package com.free.d101base.expand

import android.app.Application
import android.content.Context
import android.content.SharedPreferences

lateinit var app: Application

private val spLazy = lazy {
    app.getSharedPreferences("${app.packageName}-SharePreferences", Context.MODE_PRIVATE)
}
private val activityLifecycleImplLazy = lazy { ActivityLifecycleImpl }

val sp: SharedPreferences get() = spLazy.value
val mActivityLifecycleImpl get() = activityLifecycleImplLazy.value

/**
 * Adds the listener to the ActivityLifecycleImpl listener collection and returns whatever that
 * collection's add call reports.
 */
fun addActivityLifecycleListener(listener: ActivityLifecycleListener): Boolean {
    return ActivityLifecycleImpl.listeners().add(listener)
}
