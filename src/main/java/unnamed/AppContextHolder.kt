package unnamed

import android.app.Application
import android.content.Context
import android.content.pm.ApplicationInfo

/**
 * Holds the application context for code that has no context of its own. init runs first thing in
 * SdkManager.initialize.
 */
object AppContextHolder {
    lateinit var appContext: Context
        private set

    fun init(application: Application) {
        appContext = application.applicationContext
    }

    fun getInstance(): AppContextHolder = this

    fun getAppInfo(): ApplicationInfo = appContext.applicationInfo
}
