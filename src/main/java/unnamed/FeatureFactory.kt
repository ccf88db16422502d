/*
 * A singleton FeatureProvider that hands out fixed collaborators: the no-op share diff and extras
 * handler, plus a new about delegate or launcher callbacks object wrapping each view model passed
 * in.
 */
package unnamed

import com.mivira.fit.share.AbstractShareDiff
import com.mivira.fit.share.ShareDiffNo

object FeatureFactory : FeatureProvider {
    override fun getShareDiff(): AbstractShareDiff {
        return ShareDiffNo
    }
    override fun getNavigation(): ExtrasHandler {
        return NoOpExtrasHandler
    }

    override fun createAbout(aboutViewModel: AppUpdateViewModel): AboutPageBase {
        return AboutDelegate(aboutViewModel)
    }

    override fun createLauncher(launcherViewModel: PrivacyViewModel): LauncherCallbacks {
        return LauncherCallbacks(launcherViewModel)
    }
}
