package jp.co.aldedor.smilestand

import android.app.Application
import timber.log.Timber

/**
 * The application: publishes its context through AppContext.instance before any screen starts.
 */
class MyContext : Application() {
    override fun onCreate() {
        super.onCreate()
        // This is set before any activity starts, because some callbacks throw when
        // AppContext.instance is null.
        AppContext.instance = AppContext(applicationContext, 0)
        Timber.plant(Timber.DebugTree())
    }
}
