/*
 * Shows two blocking dialogs for sport screens, each reused through its fragment tag so that
 * repeated calls do not stack copies. Each method returns early for a null or destroyed activity
 * and looks for an existing fragment under its tag. If there is none, it builds a new
 * non-cancelable dialog whose confirm button dismisses it. The dialog is shown only when it is not
 * already added or showing.
 */
package unnamed

import androidx.core.content.ContextCompat
import com.jieli.jl_dialog.Jl_Dialog

object SportDialogs {

    fun showSportTooShortTip(activity: BaseActivity?) {
        Logger.tag("SportTooShort").log(4, "RunningParentFragment 运动时间过短")
        if (activity == null || activity.isDestroyed) return
        val fragment = activity.supportFragmentManager.findFragmentByTag("Sport_Too_Short_Tip")
        val tipDialog = if (fragment == null) {
            ClickDialogFragment().apply {
                isCancelable = false
                setListener(object : ClickDialogFragment.ConfirmListener {
                    override fun onConfirm() {
                        dismissAllowingStateLoss()
                        // Confirming the too-short tip always closes the hosting activity.
                        activity.finish()
                    }
                })
            }
        } else {
            SportTypeHelper.logger.log(4, "运动时间过短提示框已在fragment")
            // If another fragment type holds this tag, the cast yields null and the method returns
            // at the next line.
            fragment as? ClickDialogFragment
        }
        tipDialog ?: return
        if (!tipDialog.isAdded && tipDialog.dialog?.isShowing != true) {
            tipDialog.show(activity.supportFragmentManager, "Sport_Too_Short_Tip")
        } else {
            SportTypeHelper.logger.log(4, "运动时间过短提示框已显示")
        }
    }

    fun showStartSportFailed(activity: BaseActivity?, errorMsg: String, finishActivity: Boolean) {
        SportTypeHelper.logger.log(4, "startSportFailed() : $errorMsg")
        if (activity == null || activity.isDestroyed) return
        val fragment = activity.supportFragmentManager.findFragmentByTag("startSportFailed")
        val startSportFailed = if (fragment == null) {
            Jl_Dialog.Builder()
                .title(activity.getString(StringResourceIds.dialogTitle))
                .cancel(false)
                .content(errorMsg)
                .left(activity.getString(StringResourceIds.dialogConfirm))
                .leftColor(ContextCompat.getColor(activity, ColorRes.dialogButton))
                .leftClickListener { _, dialogFragment ->
                    dialogFragment.dismiss()
                    // finishActivity lets the caller keep the activity open after the user
                    // confirms the failure.
                    if (finishActivity) {
                        activity.finish()
                    }
                }
                .build()
        } else {
            SportTypeHelper.logger.log(4, "开始运动失败提示框已在fragment")
            // Unlike the safe cast in showSportTooShortTip, this cast throws if another fragment
            // type holds the tag.
            fragment as Jl_Dialog
        }
        if (!startSportFailed.isAdded && !startSportFailed.isShow) {
            startSportFailed.show(activity.supportFragmentManager, "startSportFailed")
        } else {
            SportTypeHelper.logger.log(4, "开始运动失败提示框已显示")
        }
    }
}
