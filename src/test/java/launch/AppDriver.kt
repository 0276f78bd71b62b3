/*
 * Runs activities as a stack of ActivityControllers. start pushes one and moves the lifecycles of
 * it and the one below. run advances the main looper in steps, starts each app activity that was
 * asked for and tears down those that finished, and front is the newest unfinished one. waitFor
 * moves the looper clock, so delayed main-thread work comes due, while waitIdle only runs what is
 * due now.
 */
package launch

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.lifecycle.Lifecycle
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.io.File
import java.time.Duration

/**
 * Drives the app under Robolectric as a phone would: starts the activities that the app asks
 * for (the previous one pauses, the new one comes to the front, the previous one stops), and runs
 * the main looper while the app's background work goes on in real threads.
 */
class AppDriver {
    val app get() = RuntimeEnvironment.getApplication()
    /**
     * Controllers are kept in start order, and finished ones stay in the list after being
     * destroyed, so front skips them by isFinishing.
     */
    private val controllers = mutableListOf<ActivityController<out Activity>>()
    val front: Activity? get() = controllers.lastOrNull { !it.get().isFinishing }?.get()

    /** The manifest's launcher activity, started as the home screen starts it. */
    fun launch(): Activity {
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        return start(intent)
    }

    fun start(intent: Intent): Activity {
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<out Activity>
        val previous = controllers.lastOrNull { !it.get().isFinishing }
        previous?.pause()
        val controller = Robolectric.buildActivity(cls, intent).create()
        // As on a phone, an activity that finishes in onCreate is destroyed without coming to the front.
        if (controller.get().isFinishing) {
            controller.destroy()
            // The previous activity was paused above, so it resumes; the finished activity is
            // neither kept nor passed to onFront.
            previous?.resume()
            return controller.get()
        }
        controller.start().postCreate(null).resume().visible()
        // The previous activity stops only after the new one is visible, the order a phone uses.
        previous?.stop()
        controllers += controller
        onFront(controller.get())
        return controller.get()
    }

    /** Called with each activity that comes to the front. */
    var onFront: (Activity) -> Unit = {}

    /** Runs the app for [millis] of main-looper time, starting each activity it asks for. */
    fun run(millis: Long, step: Long = 100) {
        var left = millis
        while (left > 0) {
            // Half a step of real sleep lets the app's background threads progress while the
            // looper clock moves a full step, so run(15000) is 150 steps with about 7.5 s of real
            // sleep.
            Thread.sleep(step / 2)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step))
            left -= step
            while (true) {
                val next = shadowOf(app).nextStartedActivity ?: break
                // Drains every pending start; intents whose component is in another package, or
                // that have no component, are dropped.
                if (next.component?.packageName == app.packageName) start(next)
            }
            controllers.filter { it.get().isFinishing && !it.get().isDestroyed }.forEach { finished ->
                finished.pause()
                // As on a phone, the activity below comes back to the front before the finished one stops.
                val below = front
                // The activity below is resumed only if it is not already resumed, and the cast
                // requires front activities to be ComponentActivity.
                if (below != null && !(below as ComponentActivity).lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                    controllers.last { it.get() === below }.restart().resume()
                    onFront(below)
                }
                finished.stop().destroy()
            }
        }
    }

    /** Runs until an activity of [cls] is at the front, or [millis] pass. */
    fun <T : Activity> runUntil(cls: Class<T>, millis: Long = 20_000): T? {
        var left = millis
        // Checks in 200 ms runs, so the default 20000 allows up to 100 of them; the result is null
        // if no activity of the class reaches the front in time.
        while (left > 0 && !cls.isInstance(front)) { run(200); left -= 200 }
        return front?.let { if (cls.isInstance(it)) cls.cast(it) else null }
    }

    companion object {
        /** The texts that show on the activity's screen, in layout order. */
        fun visibleTexts(activity: Activity): List<String> {
            val out = mutableListOf<String>()
            fun walk(v: View) {
                // A hidden view hides its whole subtree, and texts are collected depth-first,
                // trimmed, with blank ones skipped.
                if (!v.isShown) return
                if (v is TextView && v.text.isNotBlank()) out += v.text.toString().trim()
                if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
            }
            walk(activity.window.decorView)
            return out
        }

        /** Draws the activity's window into a PNG file. */
        fun screenshot(activity: Activity, file: File): File {
            val root = activity.window.decorView.rootView
            // A window that was never laid out has zero size, so it is first measured and laid out
            // at the display's full size.
            if (root.width == 0) {
                val dm = activity.resources.displayMetrics
                root.measure(
                    View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.EXACTLY)
                )
                root.layout(0, 0, dm.widthPixels, dm.heightPixels)
            }
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            file.parentFile?.mkdirs()
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            return file
        }
    }
}

/** Runs the main looper 100 ms at a time until [cond] holds or [ms] of real time pass. */
fun waitFor(ms: Long = 10000, cond: () -> Boolean): Boolean {
    val end = System.currentTimeMillis() + ms
    while (System.currentTimeMillis() < end) {
        // Each pass advances the clock 100 ms but sleeps only 20 ms of real time. With a condition
        // that stays false, waitFor(500) makes at most 25 passes and moves the clock up to 2.5 s,
        // and the tests use that as a pause.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        if (cond()) return true
        Thread.sleep(20)
    }
    return cond()
}

/** Runs what is due on the main looper, without moving its clock, until [cond] holds or [ms] pass. */
fun waitIdle(ms: Long = 8000, cond: () -> Boolean): Boolean {
    val end = System.currentTimeMillis() + ms
    while (System.currentTimeMillis() < end) {
        // Work posted from background threads runs here, but only tasks due at the current clock
        // time run, and later delayed ones keep waiting.
        shadowOf(Looper.getMainLooper()).idle()
        if (cond()) return true
        Thread.sleep(50)
    }
    return cond()
}
