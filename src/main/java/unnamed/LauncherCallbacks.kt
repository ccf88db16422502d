/*
 * Overridable no-op hooks for launcher start, stop and result, holding a view model.
 */
package unnamed

import android.app.Activity

open class LauncherCallbacks(
	val launcherViewModel: PrivacyViewModel,
) {
	open fun onLauncherStart() {
	}

	open fun onLauncherStop() {
	}

	open fun onLauncherResult(activity: Activity, isSuccess: Boolean) {
	}
}
