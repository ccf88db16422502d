package unnamed

import androidx.core.content.pm.PackageInfoCompat

/**
 * The app's own version: title is the version name, level the version code.
 */
object AppInfoProvider {
    class AppInfo(val title: String, val level: Int)

    fun getAppInfo(): AppInfo {
        val context = AppContextHolder.appContext
        val info = context.packageManager.getPackageInfo(context.packageName, 0)
        return AppInfo(info.versionName ?: "", PackageInfoCompat.getLongVersionCode(info).toInt())
    }
}
