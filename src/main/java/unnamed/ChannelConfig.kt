package unnamed

import android.os.Build

/**
 * The channel the installed app came through. An app installed by an app market can be updated
 * there, so the update dialog offers the market.
 */
object ChannelConfig {

    @JvmStatic
    fun isMarketChannel(): Boolean {
        val app = AppContainer.getInstance().application
        return try {
            val installer = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                app.packageManager.getInstallSourceInfo(app.packageName).installingPackageName
            } else {
                @Suppress("DEPRECATION")
                app.packageManager.getInstallerPackageName(app.packageName)
            }
            !installer.isNullOrEmpty() && !installer.endsWith(".packageinstaller")
        } catch (e: Exception) {
            false
        }
    }
}
