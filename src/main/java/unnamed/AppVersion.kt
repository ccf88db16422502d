package unnamed

import androidx.core.content.pm.PackageInfoCompat
import com.mivira.sdk.bean.data.AppType

/**
 * A version of this app: level is its version code, the number the server's newest version code is
 * compared with; name is the version name shown to the user. appType is the app the server keys
 * its packages on; isMarketVersion says the build is the one released through app markets, whose
 * release notes the server holds.
 */
class AppVersion(
    val level: Int,
    val name: String,
    val packageName: String = "",
    val appType: Int = AppType.NewWear.code,
    val isMarketVersion: Boolean = true,
) {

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
                AppVersion(PackageInfoCompat.getLongVersionCode(info).toInt(), info.versionName ?: "", app.packageName)
            } catch (e: Exception) {
                AppVersion(0, "", app.packageName)
            }
        }
    }
}
