package activities

import android.content.SharedPreferences
import android.os.Looper
import android.preference.PreferenceManager
import android.view.View
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** Starts the launcher activity that the manifest names, as a user's tap on the app's icon does. */
fun launchHome(): ActivityController<Home> {
    val app = RuntimeEnvironment.getApplication()
    val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)
    return Robolectric.buildActivity(Home::class.java, intent).setup()
}

fun prefs(): SharedPreferences = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())

fun idle() = shadowOf(Looper.getMainLooper()).idle()

/** Work that the app does on its own threads returns through the main looper: idle it until done. */
fun idleUntil(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 5000
    while (true) {
        idle()
        if (done()) return
        check(System.currentTimeMillis() < end) { "timed out" }
        Thread.sleep(10)
    }
}

/** Resets what the app keeps for the whole process, as a new process would start it. */
fun resetPicks() {
    pickTT.onNext(false)
    pickNQ.onNext(false)
    pathToTT.onNext(null)
    pathToNQ.onNext(null)
}

fun View.shown() = visibility == View.VISIBLE
