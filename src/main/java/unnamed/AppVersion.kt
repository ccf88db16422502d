package unnamed

import androidx.core.content.pm.PackageInfoCompat

/**
 * A version of this app: level is its version code, the number the server's newest version code is
 * compared with; name is the version name shown to the user.
 */
class AppVersion(val level: Int, val name: String) {

    override fun toString(): String = "AppVersion(level=$level, name=$name)"

    companion object {
        /**
         * The installed app's version; level 0 when the package manager cannot say.
         */
        @JvmStatic
        fun current(): AppVersion {
            val app = AppContainer.getInstance().application
            return try {
                val info = app.packageManager.getPackageInfo(app.packageName, 0)
                AppVersion(PackageInfoCompat.getLongVersionCode(info).toInt(), info.versionName ?: "")
            } catch (e: Exception) {
                AppVersion(0, "")
            }
        }
    }
}
