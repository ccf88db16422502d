package unnamed

import android.app.Activity

/**
 * Decides where the launcher goes once the policies are agreed: with a saved token the user was
 * logged in before (LoadingState, then the main page); without one the login page opens (IdleState).
 */
class LauncherPresenter(launcherViewModel: PrivacyViewModel) : LauncherCallbacks(launcherViewModel) {

    override fun onLauncherStart() {
        val state = if (TokenManager.hasToken()) UiState.LoadingState else UiState.IdleState
        launcherViewModel.getStateData().value = state
    }

    override fun onLauncherResult(activity: Activity, isSuccess: Boolean) {
        if (isSuccess) {
            launcherViewModel.navigateToMain(activity)
        }
    }
}
