/*
 * Application subclass that creates one shared IO object per process, then initialises Joda-Time
 * and Crashlytics through Fabric.
 */
package app

import android.app.Application
import com.crashlytics.android.Crashlytics
import io.IO
import io.fabric.sdk.android.Fabric
import net.danlew.android.joda.JodaTimeAndroid

class App : Application() {
    lateinit var io: IO

    override fun onCreate() {
        super.onCreate()
        io = IO(this)
        JodaTimeAndroid.init(this)
        Fabric.with(this, Crashlytics())
    }
}
