/*
 * Holds the privacy-consent screen's state and forwards its actions to a launcher presenter that
 * the app container's factory builds with this view model. initSdks sets up crash reporting, the
 * SDK initializer and the location and navigation privacy flags, then notifies the presenter.
 * navigateToMain opens the main page and closes the current activity.
 */
package unnamed

import androidx.lifecycle.MutableLiveData

import android.app.Activity
import android.app.Application
import com.amap.api.location.AMapLocationClient
import com.amap.api.navi.NaviSetting
import com.jieli.healthaide.ui.ContentActivity

class PrivacyViewModel(application: Application) : BaseViewModel(application) {
    /**
     * Every public action below forwards to this presenter.
     */
    private val presenter: LauncherCallbacks = AppContainer.instance.launcherFactory().create(this)

    private val stateData = MutableLiveData<UiState>()
    private val privacyAgreed = MutableLiveData<Boolean>()

    fun release() {
        presenter.onLauncherStart()
    }

    fun getStateData(): MutableLiveData<UiState> = stateData

    fun getPrivacyAgreed(): MutableLiveData<Boolean> = privacyAgreed

    fun navigateToMain(activity: Activity) {
        val target = AppContainer.instance.mainPageProvider()?.mainPageClass()
        target?.let {
            ContentActivity.start(activity, it.canonicalName)
        }
        // The activity is finished even when no provider or main page class exists, in which case
        // nothing is started.
        activity.finish()
    }

    fun initSdks() {
        val app = getApplication<Application>()
        CrashReportHelper.init(app, "YOUR_APP_ID", false)

        SdkInitializer.instance.init(app)

        // Both shown and agreed flags are set to true with no check of the user's choice.
        AMapLocationClient.updatePrivacyShow(app, true, true)
        AMapLocationClient.updatePrivacyAgree(app, true)
        NaviSetting.updatePrivacyShow(app, true, true)
        NaviSetting.updatePrivacyAgree(app, true)

        // This runs only after every init call above returns, so an exception in any of them skips
        // it.
        presenter.onLauncherStop()
    }

    fun submitPrivacy(activity: Activity, agreed: Boolean) {
        presenter.onLauncherResult(activity, agreed)
    }
}
