/*
 * Shows the dialogs the watch opens in one activity and the device tab's confirm dialogs. Each
 * instance keeps at most one searching-phone dialog and one find-watch dialog, each in its own
 * field. A show call returns early while the held dialog is showing, and the matching dismiss call
 * clears the field. Every dialog is built with the Jl_Dialog builder and goes through the
 * companion's show helper, which skips the dialog once the fragment manager has saved its state.
 * The companion's confirm dialogs take their text from the fragment's context and return without a
 * dialog when the fragment is detached.
 */
package unnamed

import android.content.Intent
import android.provider.Settings
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.jieli.jl_dialog.Jl_Dialog
import com.jieli.healthaide.R

/**
 * The device layer's dialogs. An instance serves one activity with the dialogs the watch opens
 * there (the watch searching for the phone, the phone finding the watch); the companion shows
 * the confirm dialogs of the device tab.
 */
class DialogHelper(private val activity: FragmentActivity) {

    /**
     * Set by showSearchingDialog and cleared only by dismissSearchingDialog.
     */
    private var searchingDialog: Jl_Dialog? = null

    /**
     * Non-null from showFindWatchDialog until dismissFindWatchDialog; onFindWatchEnded reads it to
     * decide whether to toast.
     */
    private var findWatchDialog: Jl_Dialog? = null

    fun showSearchingDialog(listener: Jl_Dialog.OnViewClickListener) {
        // Returns early only when a dialog is held and reports that it is showing; a null field or
        // a closed dialog lets a new one be built, which replaces the reference.
        if (searchingDialog?.isShow() == true) return
        // The field is set even when show skipped the dialog because state was saved, so it can
        // hold a dialog that was never added; dismiss then passes over it.
        searchingDialog = showStopDialog(
            R.string.device_searching_phone_title, R.string.device_searching_phone_content,
            R.string.device_searching_phone_stop, listener, TAG_SEARCHING
        )
    }

    fun dismissSearchingDialog() {
        searchingDialog?.let { dismiss(it) }
        // Clearing the field lets the next show call build a fresh dialog.
        searchingDialog = null
    }

    fun showFindWatchDialog(listener: Jl_Dialog.OnViewClickListener) {
        // Same early return as the searching dialog, so repeated requests while it is up open no
        // second copy.
        if (findWatchDialog?.isShow() == true) return
        findWatchDialog = showStopDialog(
            R.string.device_find_watch_title, R.string.device_find_watch_content,
            R.string.device_find_watch_stop, listener, TAG_FIND_WATCH
        )
    }

    /** A dialog whose one button dismisses it and stops what it shows. */
    private fun showStopDialog(
        title: Int, content: Int, stop: Int, listener: Jl_Dialog.OnViewClickListener, tag: String
    ): Jl_Dialog = Jl_Dialog.builder()
        .title(activity.getString(title))
        .content(activity.getString(content))
        .right(activity.getString(stop))
        .rightClickListener { view, dialog ->
            dialog.dismiss()
            // The tap dismisses the dialog but leaves its field set; only the matching dismiss
            // method clears it.
            listener.onClick(view, dialog)
        }
        .width(0.8f)
        .cancel(false)
        .build()
        .also { show(activity.supportFragmentManager, it, tag) }

    /**
     * With no dialog held, only the null assignment runs.
     */
    fun dismissFindWatchDialog() {
        findWatchDialog?.let { dismiss(it) }
        findWatchDialog = null
    }

    /**
     * The user stopped the ringing on the watch.
     */
    fun onFindWatchEnded() {
        // Read before dismissFindWatchDialog clears the field, so the toast shows only when a
        // find-watch dialog was held; a second call finds null and shows nothing.
        val wasShown = findWatchDialog != null
        dismissFindWatchDialog()
        if (wasShown) ToastUtil.showToast(activity, R.string.device_find_watch_found)
    }

    /**
     * Confirm dialogs tied to a Fragment, each shown under a fixed tag in that fragment's child
     * fragment manager.
     */
    companion object {
        /**
         * Tags under which the two instance dialogs are added to the activity's
         * supportFragmentManager.
         */
        private const val TAG_SEARCHING = "searching_phone"
        private const val TAG_FIND_WATCH = "find_watch"

        /**
         * cancelable is passed straight to the builder's cancel flag; the right button dismisses,
         * then opens the system wireless settings.
         */
        @JvmStatic
        fun showNetworkSettingDialog(fragment: Fragment, cancelable: Boolean) {
            // A null context means the fragment has no host, so no dialog is built.
            val context = fragment.context ?: return
            showConfirm(
                fragment,
                context.getString(R.string.device_network_unavailable),
                context.getString(R.string.device_dialog_settings),
                cancelable,
                "network_setting"
            ) { _, dialog ->
                dialog.dismiss()
                // Started from the fragment, so the settings screen opens over the fragment's
                // activity.
                fragment.startActivity(Intent(Settings.ACTION_WIRELESS_SETTINGS))
            }
        }

        /**
         * Always cancelable; the right button only runs listener.
         */
        @JvmStatic
        fun showFactoryResetConfirm(fragment: Fragment, listener: Jl_Dialog.OnViewClickListener) {
            val context = fragment.context ?: return
            showConfirm(
                fragment,
                context.getString(R.string.device_factory_reset_confirm),
                context.getString(R.string.device_dialog_confirm),
                true,
                "factory_reset",
                listener
            )
        }

        /**
         * message is a string resource id, resolved through the fragment's context.
         */
        @JvmStatic
        fun showMessageConfirm(fragment: Fragment, @StringRes message: Int, listener: Jl_Dialog.OnViewClickListener) {
            val context = fragment.context ?: return
            showConfirm(
                fragment,
                context.getString(message),
                context.getString(R.string.device_dialog_confirm),
                true,
                "message_confirm",
                listener
            )
        }

        @JvmStatic
        fun showDeleteConfirm(fragment: Fragment, listener: Jl_Dialog.OnViewClickListener) {
            val context = fragment.context ?: return
            showConfirm(
                fragment,
                context.getString(R.string.device_delete_record_confirm),
                context.getString(R.string.device_dialog_delete),
                true,
                "delete_record",
                listener
            )
        }

        /**
         * Cancel on the left dismisses; the right button runs [listener], which dismisses.
         */
        private fun showConfirm(
            fragment: Fragment,
            content: String,
            confirm: String,
            cancelable: Boolean,
            tag: String,
            listener: Jl_Dialog.OnViewClickListener
        ) {
            // Checked before requireContext, which throws when the fragment has no host.
            if (!fragment.isAdded) return
            val context = fragment.requireContext()
            val dialog = Jl_Dialog.builder()
                .title(context.getString(R.string.device_dialog_tips))
                .content(content)
                .left(context.getString(R.string.device_dialog_cancel))
                .leftClickListener { _, d -> d.dismiss() }
                .right(confirm)
                .rightClickListener(listener)
                .width(0.8f)
                .cancel(cancelable)
                .build()
            // The child fragment manager ties the dialog to this fragment rather than to the
            // activity.
            show(fragment.childFragmentManager, dialog, tag)
        }

        private fun show(manager: FragmentManager, dialog: Jl_Dialog, tag: String) {
            // With state saved, the dialog is dropped rather than shown, with no error to the
            // caller.
            if (manager.isStateSaved) return
            dialog.show(manager, tag)
        }

        private fun dismiss(dialog: Jl_Dialog) {
            // The isAdded check passes over dialogs that were never shown or were already removed;
            // dismissAllowingStateLoss still dismisses after state is saved.
            if (dialog.isAdded) dialog.dismissAllowingStateLoss()
        }
    }
}
