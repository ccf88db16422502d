/*
 * Lets the user edit their nickname. The text field is filled from the SDK's user-info LiveData.
 * Save checks the text and hands the changed user-info object to UserInfoViewModel. The view
 * model's updateState then drives a loading dialog and closes the screen on success. binding is
 * set in onCreateView and viewModel in onViewCreated, so saveNickname must not run before both.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import com.mivira.sdk.SdkManager
import com.mivira.sdk.bean.user.MiviRaUserInfo

class NicknameEditFragment : BaseFragment() {
    internal lateinit var binding: NicknameBinding

    internal lateinit var viewModel: UserInfoViewModel

    /**
     * Kept so repeated "started" states reuse one dialog; reset to null whenever it is dismissed.
     */
    private var loadingDialog: LoadingDialog? = null

    private fun onBackClick(view: View) {
        activity?.finish()
    }

    private fun onSaveClick(view: View) {
        saveNickname()
    }

    private fun onUserInfoChanged(miviRaUserInfo: MiviRaUserInfo?) {
        miviRaUserInfo ?: return
        binding.etNickname.setText(miviRaUserInfo.nickName)
    }

    private fun onStatusChanged(status: Int?) {
        status ?: return
        // Only 0, 1 and 2 have an effect; any other code is ignored.
        when (status) {
            // update started: show the loading dialog
            0 -> {
                if (loadingDialog == null) {
                    (childFragmentManager.findFragmentByTag(LoadingDialog::class.java.canonicalName) as? LoadingDialog)?.dismissAllowingStateLoss()
                    loadingDialog = LoadingDialog()
                }
                loadingDialog?.show(childFragmentManager, LoadingDialog::class.java.canonicalName)
            }
            // update failed: only hide the loading dialog
            2 ->{
                dismissLoadingDialog()
            }
            // update done: hide the loading dialog and close the screen
            1 -> {
                dismissLoadingDialog()
                activity?.finish()
            }
        }
    }

    private fun dismissLoadingDialog(){
        // dismissAllowingStateLoss lets this run even after the fragment's state has been saved.
        loadingDialog?.dismissAllowingStateLoss()
        loadingDialog = null
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        binding = NicknameBinding.inflate(inflater, container, false)
        with(binding) {
            titleBar.apply {
                tvTitle.setText(StringResourceIds.nicknameTitle)
                tvLeft.setText(StringResourceIds.cancel)
                // Removes the compound drawables so the left action shows as plain text.
                tvLeft.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
                tvLeft.setOnClickListener(this@NicknameEditFragment::onBackClick)
                tvLeft.setTextColor(resources.getColor(ColorRes.titleBarAction))
                tvRight.setTextColor(resources.getColor(ColorRes.titleBarAction))
                tvRight.visibility = View.VISIBLE
                tvRight.setOnClickListener(this@NicknameEditFragment::onSaveClick)
                tvRight.setText(StringResourceIds.save)
            }
        }

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = ViewModelProvider(this).get(UserInfoViewModel::class.java)
        // Each emission overwrites the field, so a later update replaces text the user has typed;
        // viewLifecycleOwner ends observation with the view.
        SdkManager.getInstance().appDataViewModel.getUserInfoLiveData().observe(viewLifecycleOwner) { onUserInfoChanged(it) }
        viewModel.updateState.observe(viewLifecycleOwner) { onStatusChanged(it) }
    }


    internal fun saveNickname() {
        val nickName = binding.etNickname.text?.toString()
        // Only null or empty text is rejected; a whitespace-only nickname passes.
        if (nickName.isNullOrEmpty()) {
            ToastUtil.show(requireContext(), StringResourceIds.nicknameEmpty)
            return
        }
        // With no user info loaded, Save does nothing and shows no message.
        viewModel.userInfo?.let {
            // The held object is changed in place before it is sent for update.
            it.nickName = nickName
            viewModel.updateUserInfo(it)
        }
    }
}
