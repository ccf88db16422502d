/*
 * Base fragment that asks for read and write external storage permission through PermissionX and
 * reports a grant by setting the shared storageGranted LiveData to true. PermissionX drives the
 * flow: an explanation dialog before the system request, a dialog pointing to settings for the
 * denials it routes there, and a final result callback. Denials leave the LiveData unchanged. The
 * class also dismisses the tagged loading dialog and provides a DiffUtil callback for chat message
 * lists.
 */
package unnamed

import androidx.lifecycle.MutableLiveData

import android.Manifest
import android.content.Context
import android.os.Build
import android.util.Log
import androidx.recyclerview.widget.DiffUtil
import com.permissionx.guolindev.PermissionX

abstract class PermissionRequestFragment : BaseFragment5() {

    open fun requestStoragePermission() {
        // Without a context no dialog can be built, so the call returns at once and storageGranted
        // is not updated.
        val tempContext = context ?: return
        val liveData = CommunicationService.getInstance().storage.storageGranted
        // On API 33 and above the request always runs, whatever hasStoragePermission reports;
        // below that it runs only when the permission is missing, and otherwise the grant is
        // reported at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU || !PermissionUtil.hasStoragePermission(tempContext)) {
            val positiveText: String = getString(StringResourceIds.permissionPositive)
            val negativeText: String = getString(StringResourceIds.permissionNegative)
            val permissions = ArrayList<String>()
            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE)
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            val explainMessage: String = getString(StringResourceIds.storagePermissionExplain)
            // Nested formatting: the storage permission name fills permissionNameFormat, and that
            // result fills permissionForwardFormat.
            val forwardMessage =
                getString(StringResourceIds.permissionForwardFormat,
                    getString(StringResourceIds.permissionNameFormat,
                        getString(StringResourceIds.storagePermissionName)))
            // All dialog texts are resolved before the request, so the callbacks only pass them
            // on.
            PermissionX.init(this)
                .permissions(permissions)
                .explainReasonBeforeRequest()
                .onExplainRequestReason { scope, deniedList ->
                    onExplainRequestReason(tempContext, explainMessage, positiveText, negativeText, scope, deniedList)
                }
                .onForwardToSettings { scope, deniedList ->
                    onForwardToSettings(tempContext,
                        forwardMessage,
                        positiveText,
                        negativeText,
                        scope,
                        deniedList)
                }
                .request { allGranted, grantedList, deniedList ->
                    onPermissionResult(liveData, allGranted, grantedList, deniedList)
                }
        } else {
            liveData.value = true
        }
    }

    private fun onExplainRequestReason(tempContext: Context,
                                       explainMessage: String,
                                       positiveText: String,
                                       negativeText: String,
                                       scope: PermissionScope2,
                                       deniedList: List<String?>) {
        Logger.tag("Permission").log(Log.DEBUG, "ChatGPT Fragment onExplainRequestReason : $deniedList")
        // Builds the explanation dialog from the denied list and the shared button texts, and lets
        // the scope show it.
        scope.showRequestReasonDialog(PermissionDialog(tempContext, deniedList, explainMessage, positiveText, negativeText, -1, -1))
    }

    private fun onForwardToSettings(tempContext: Context,
                                    forwardMessage: String,
                                    positiveText: String,
                                    negativeText: String,
                                    scope: PermissionScope,
                                    deniedList: List<String>) {
        Logger.tag("Permission").log(Log.DEBUG, "ChatGPT Fragment onForwardToSettings : $deniedList")
        // Same dialog type as the explanation step, carrying the settings message instead.
        scope.showForwardToSettingsDialog(PermissionDialog(tempContext, deniedList, forwardMessage, positiveText, negativeText, -1, -1))
    }

    private fun onPermissionResult(liveData: MutableLiveData<Boolean>,
                                   allGranted: Boolean,
                                   grantedList: List<String>,
                                   deniedList: List<String>) {
        Logger.tag("Permission").log(Log.DEBUG, "ChatGPT Fragment requestCallback : $allGranted : $grantedList : $deniedList")
        // Only a full grant is reported: on partial or total denial nothing is set, so observers
        // keep their previous value.
        if (allGranted) {
            liveData.value = true
            PermissionTracker.onGranted()
        }
    }

    /**
     * Dismisses the loading dialog of this page, if one is showing.
     */
    fun hideLoading() {
        // Finds the dialog by the LoadingDialog class-name tag that FeedbackFragment also uses, so
        // any dialog shown under that tag is dismissed, not just a cached reference.
        if (!isStateSafe()) return
        (childFragmentManager.findFragmentByTag(LoadingDialog::class.java.simpleName) as? LoadingDialog)?.dismissAllowingStateLoss()
    }

    /**
     * Two messages are the same item when both id and role match. Their contents match when
     * content compares equal.
     */
    class ChatDiffCallback(
        private val oldList: ArrayList<ChatMessage>,
        private val newList: ArrayList<ChatMessage>
    ) : DiffUtil.Callback() {

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            // A position out of range on either side yields false instead of throwing.
            val oldItem = oldList.getOrNull(oldItemPosition) ?: return false
            val newItem = newList.getOrNull(newItemPosition) ?: return false
            // Only text is compared, so a change in any other field does not trigger a rebind.
            return oldItem.text.contentEquals(newItem.text)
        }

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldItem = oldList.getOrNull(oldItemPosition) ?: return false
            val newItem = newList.getOrNull(newItemPosition) ?: return false
            // The same id with a different role counts as a different item, so DiffUtil treats it
            // as a removal plus an insertion.
            return oldItem.id == newItem.id && oldItem.role == newItem.role
        }

        override fun getNewListSize(): Int {
            return newList.size
        }

        override fun getOldListSize(): Int {
            return oldList.size
        }
    }
}
