/*
 * Account screen: shows the mobile number from the SDK's app data view model, and deletes the
 * account through UserInfoViewModel after the user confirms in a dialog. The view model is fetched
 * while the view is created and used only from the dialog's confirm click.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.jieli.jl_dialog.Jl_Dialog
import com.mivira.sdk.SdkManager

/**
 * The account page: shows the bound mobile and deletes the account after a confirmation.
 */
class AccountFragment : BaseFragment() {

    private lateinit var userInfoViewModel: UserInfoViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.account, container, false)
        val titleBar = TitleBarBinding.bind(root.findViewById(R.id.titleBar))
        titleBar.tvTitle.setText(R.string.account_title)
        titleBar.ivBack.setOnClickListener { activity?.finish() }
        // Blank text when there is no user info or no mobile.
        root.findViewById<TextView>(R.id.tvMobile).text =
            SdkManager.getInstance().appDataViewModel.getUserInfo()?.mobile ?: ""
        root.findViewById<View>(R.id.btnDeleteAccount).setOnClickListener { showDeleteDialog() }
        // Scoped to this fragment, so it lives as long as the fragment does.
        userInfoViewModel = ViewModelProvider(this)[UserInfoViewModel::class.java]
        return root
    }

    private fun showDeleteDialog() {
        // If a dialog with this tag is already showing, a quick second tap opens no duplicate.
        if (childFragmentManager.findFragmentByTag("delete_account_dialog") != null) return
        Jl_Dialog.builder()
            .cancel(true)
            .title(getString(R.string.account_delete))
            .content(getString(R.string.account_delete_content))
            .left(getString(R.string.cancel))
            .right(getString(R.string.confirm))
            .leftClickListener { _, dialog -> dialog.dismissAllowingStateLoss() }
            .rightClickListener { _, dialog ->
                dialog.dismissAllowingStateLoss()
                // Runs only on the right (confirm) button, after the dismiss; the left button just
                // closes the dialog.
                userInfoViewModel.deleteAccount()
            }
            .build()
            .show(childFragmentManager, "delete_account_dialog")
    }
}
