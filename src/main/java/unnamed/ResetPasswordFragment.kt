/*
 * Resets a password using an account, an SMS code, a new password and a confirmation of that
 * password. A shared text watcher re-checks all four fields on each edit to enable the submit
 * button, and it hides the mismatch error. onSubmitClick compares the two passwords before handing
 * the account, code and password to ResetPasswordViewModel.download. Integer states from that view
 * model show or dismiss a loading dialog, and state 4 leaves through the ResetStrategy that
 * onCreate picks from the KEY_TYPE argument. A second view model sends SMS codes and drives a
 * countdown on the send button.
 */
package unnamed

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.lifecycle.ViewModelProvider
import com.jieli.healthaide.ui.widget.CustomTextWatcher
import com.mivira.sdk.SdkManager

class ResetPasswordFragment : BaseFragment3() {

    private lateinit var binding: ResetPasswordBinding
    private lateinit var viewModel: ResetPasswordViewModel
    private lateinit var smsCodeViewModel: SmsCodeViewModel
    private lateinit var resetStrategy: ResetStrategy

    private var loadingDialog: LoadingDialog? = null

    /**
     * All four inputs share this watcher, and afterTextChanged reads every field rather than only
     * the edited one. Missing text becomes an empty string before it is validated.
     */
    private val textWatcher = object : CustomTextWatcher() {
        override fun afterTextChanged(s: Editable) {
            super.afterTextChanged(s)
            val accountStr: String = DensityUtil.textOf(binding.inputs.mobileInput) ?: ""
            val passwordStr: String = DensityUtil.textOf(binding.inputs.passwordInput) ?: ""
            val codeStr: String = DensityUtil.textOf(binding.codeInput) ?: ""
            val confirmStr: String = DensityUtil.textOf(binding.confirmInput) ?: ""
            // Here the confirmation is checked only against the password rules; whether it equals
            // the password is checked on submit.
            binding.submitButton.isEnabled =
                PhoneNumberValidator.isValidPassword(passwordStr) &&
                PhoneNumberValidator.isValidAccount(accountStr) &&
                PhoneNumberValidator.isValidCode(codeStr) &&
                PhoneNumberValidator.isValidPassword(confirmStr)
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            super.beforeTextChanged(s, start, count, after)
            // Any edit hides the mismatch error that onSubmitClick shows.
            binding.errorView.visibility = View.GONE
        }
    }

    /**
     * An email reset leaves through the app router's back().
     */
    private val emailStrategy: ResetStrategy = object : ResetStrategy {
        override fun getTitleRes(): Int {
            return StringResourceIds.emailResetTitle
        }

        override fun goBack() {
            AppContainer.getInstance().getRouter().back()
        }
    }

    /**
     * A mobile reset leaves through the activity's back-pressed dispatcher; if the fragment has no
     * activity, nothing happens.
     */
    private val mobileStrategy: ResetStrategy = object : ResetStrategy {
        override fun getTitleRes(): Int {
            return StringResourceIds.mobileResetTitle
        }

        override fun goBack() {
            activity?.onBackPressedDispatcher?.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A KEY_TYPE of 1 selects the email strategy. No arguments, a missing key (which defaults
        // to 0) or any other value selects mobile.
        resetStrategy = if (arguments?.getInt(KEY_TYPE, 0) == 1) {
            emailStrategy
        } else {
            mobileStrategy
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = ResetPasswordBinding.inflate(inflater, container, false)
        binding.inputs.passwordInput.addTextChangedListener(textWatcher)
        binding.inputs.mobileInput.addTextChangedListener(textWatcher)
        binding.confirmInput.addTextChangedListener(textWatcher)
        binding.codeInput.addTextChangedListener(textWatcher)
        // The title-bar back button finishes the whole activity, unlike the strategy's goBack,
        // which runs after a successful reset.
        binding.titleBar.backButton.setOnClickListener { onBackClick() }
        binding.inputs.clearButton.setOnClickListener { onClearClick() }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = ViewModelProvider(this)[ResetPasswordViewModel::class.java]
        binding.titleBar.titleView.setText(resetStrategy.getTitleRes())
        val accountInfo = SdkManager.getInstance().appDataViewModel.getUserInfo()
        // When user info exists, the account field is prefilled with the user's mobile number;
        // setText also fires the text watcher.
        accountInfo?.let { binding.inputs.mobileInput.setText(it.mobile) }
        viewModel.getStateLiveData().observe(viewLifecycleOwner) {
            onStateChanged(it)
        }
        binding.submitButton.setOnClickListener { onSubmitClick() }
        // The reset needs the SMS code sent to the account's mobile, asked for as on the register
        // page.
        smsCodeViewModel = ViewModelProvider(this)[SmsCodeViewModel::class.java]
        binding.sendCode.setOnClickListener { onSendCodeClick() }
        smsCodeViewModel.getCountDownState().observe(viewLifecycleOwner) { onCountDown(it) }
        // countryCode comes from the base class and is displayed as "+" followed by the code.
        setCountryCode(countryCode)
        binding.inputs.countryCodeView.setOnClickListener { onCountryCodeClick() }
    }

    private fun onBackClick() {
        activity?.finish()
    }

    private fun onClearClick() {
        binding.inputs.mobileInput.setText(null)
    }

    // 0、2：结束加载；3：显示加载框；4：重置成功后返回
    private fun onStateChanged(state: Int?) {
        state?.run {
            when (this) {
                0, 2 -> {
                    dismissLoading()
                }

                3 -> {
                    (loadingDialog ?: LoadingDialog().also { loadingDialog = it }).apply {
                        if (!isShow) {
                            show(this@ResetPasswordFragment.childFragmentManager, LoadingDialog::class.java.canonicalName)
                        }
                    }
                }

                4 -> {
                    dismissLoading()
                    resetStrategy.goBack()
                }

                else -> {}
            }
        }
    }

    private fun onSubmitClick() {
        // The new password and its confirmation are compared; on mismatch the error is shown and
        // nothing is sent.
        val password: String = DensityUtil.textOf(binding.inputs.passwordInput) ?: ""
        val confirm: String = DensityUtil.textOf(binding.confirmInput) ?: ""
        if (!TextUtils.equals(password, confirm)) {
            binding.errorView.visibility = View.VISIBLE
            return
        }
        val mobile: String = DensityUtil.textOf(binding.inputs.mobileInput) ?: ""
        val code: String = DensityUtil.textOf(binding.codeInput) ?: ""
        viewModel.download(mobile, code, password)
    }

    private fun onSendCodeClick() {
        val mobile: String = DensityUtil.textOf(binding.inputs.mobileInput) ?: ""
        // A code is requested, with the current country code, only for a number that passes
        // isValidPhone. Otherwise a toast reports the invalid number and no request is made.
        if (PhoneNumberValidator.isValidPhone(mobile)) {
            smsCodeViewModel.sendSmsCode(countryCode, mobile)
        } else {
            ToastUtil.showToast(requireContext(), StringResourceIds.SMS_PHONE_INVALID)
        }
    }

    /**
     * While counting down the button shows the seconds left and is disabled; otherwise it asks
     * for a code.
     */
    private fun onCountDown(state: CountDownState?) {
        state ?: return
        // State 1 means the countdown is running. For example, with 42 seconds left the button is
        // disabled, drawn in the disabled colour and shows the REFRESH_TIME text with "42s".
        val counting = state.getState() == 1
        binding.sendCode.isEnabled = !counting
        binding.sendCode.setTextColor(resources.getColor(if (counting) ColorRes.TEXT_DISABLED else ColorRes.TEXT_ENABLED, null))
        binding.sendCode.text = if (counting) {
            getString(StringResourceIds.REFRESH_TIME, "${state.getRemainingTime()}s")
        } else {
            getString(StringResourceIds.SEND_CODE)
        }
    }

    private fun onCountryCodeClick() {
        openCountryPicker()
    }

    override fun setCountryCode(countryCode: String) {
        "+$countryCode".also { binding.inputs.countryCodeView.text = it }
    }

    private fun dismissLoading() {
        // dismissAllowingStateLoss can close the dialog even after the fragment's state has been
        // saved. Clearing the field makes the next state 3 build a new dialog.
        loadingDialog?.run {
            dismissAllowingStateLoss()
        }
        loadingDialog = null
    }

    /**
     * Lets the email and mobile resets differ in their title and in how the screen is left after a
     * successful reset.
     */
    interface ResetStrategy {
        @StringRes
        fun getTitleRes(): Int
        fun goBack()
    }

    companion object {
        private const val KEY_TYPE = "key_type"
    }

}
