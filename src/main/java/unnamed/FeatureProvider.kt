package unnamed

import com.mivira.fit.share.AbstractShareDiff

/**
 * The parts of the app that differ between its builds: sharing, navigation extras, the about
 * page's update flow and the launcher's callbacks.
 */
interface FeatureProvider {
    fun getShareDiff(): AbstractShareDiff

    fun getNavigation(): ExtrasHandler

    fun createAbout(aboutViewModel: AppUpdateViewModel): AboutPageBase

    fun createLauncher(launcherViewModel: PrivacyViewModel): LauncherCallbacks
}
