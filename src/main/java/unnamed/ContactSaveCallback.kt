/*
 * Finishes a contact save by re-enabling the save button, then going back on success or showing a
 * failure toast.
 */
package unnamed

import com.jieli.jl_filebrowse.interfaces.OperatCallback

class ContactSaveCallback(private val fragment: FallDetectionContactFragment) : OperatCallback {
    override fun onSuccess() {
        fragment.binding.btnSave.isClickable = true
        fragment.activity?.onBackPressedDispatcher?.onBackPressed()
    }

    override fun onError(i: Int) {
        fragment.binding.btnSave.isClickable = true
        // No toast is shown if the fragment has no context.
        ToastUtil.showToast(fragment.context ?: return, R.string.operation_failed)
    }
}
