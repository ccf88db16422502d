/*
 * Drives the phone-and-email registration screen: it collects the country code, phone, email and
 * SMS code, validates them locally and hands them to LoginViewModel.loginIfValid. SmsCodeViewModel
 * sends the code and publishes a countdown that toggles the send button. LoginViewModel publishes
 * an integer state that shows or dismisses a shared loading dialog and navigates on success. The
 * country code starts from the SDK's stored value and is replaced, and stored back, when the
 * picker activity returns a parsed country.
 */
package unnamed

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider
import com.jieli.healthaide.ui.ContentActivity
import com.jieli.jl_rcsp.util.JL_Log
import com.mivira.sdk.SdkManager
import com.mivira.util.countrycode.PickActivity

/**
 * 注册Fragment
 */
class RegisterFragment : BaseFragment() {
    private lateinit var registerViewModel: LoginViewModel
    private lateinit var smsCodeViewModel: SmsCodeViewModel
    private lateinit var mFragmentBinding: RegisterBinding
    /**
     * Shared by handleCountDown and handleLoadingState, so either state stream can dismiss a
     * dialog the other opened; null means no dialog is held.
     */
    private var loadingDialog: LoadingDialog? = null
    /**
     * Holds the code without a plus sign; showCountryCode adds the plus for display, and the bare
     * value goes to both view models.
     */
    private var countryCode: String = ""

    companion object {

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // Both view models must exist before setupListeners runs below, because it observes
        // smsCodeViewModel.
        registerViewModel = ViewModelProvider(this).get(LoginViewModel::class.java)
        smsCodeViewModel = ViewModelProvider(this).get(SmsCodeViewModel::class.java)
        // A failing CountryInfo.init is only logged and the screen still builds. It is paired with
        // CountryInfo.release in onDestroyView.
        try {
            CountryInfo.init(requireContext())
        } catch (e: Exception) {
            e.printStackTrace()
        }
        countryCode =
            SdkManager.getInstance().appDataViewModel.latestCountryCode
        // clickListener is a property set at construction, so it is already non-null when the back
        // and login buttons receive it here.
        mFragmentBinding = RegisterBinding.inflate(inflater, container, false).apply {
            nagivationBar.tvTitle.setText(StringResourceIds.REGISTER_TITLE)
            nagivationBar.ivBack.setOnClickListener(clickListener)
            login.setOnClickListener(clickListener)
        }
        setupPhoneClear()
        setupListeners()
        return mFragmentBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        CountryInfo.release()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // loginResult values are routed to handleLoadingState, and delivery stops when the view
        // lifecycle ends.
        registerViewModel.loginResult.observe(viewLifecycleOwner) { state ->
            handleLoadingState(
                state
            )
        }
        // Makes the agreement text tappable. The privacy link opens the subtitle of
        // ServerConfig.agreementUrls() and the user service link opens its title, each under a
        // title taken from a string resource.
        ActivityTracker.setClickableAgreement(
            mFragmentBinding.privacyPolicyCheckBox.agreeText,
            requireContext(),
            object : ActivityTracker.AgreementListener {
                override fun onPrivacyPolicy() {
                    val source = ServerConfig.agreementUrls()
                    WebViewFragment.launch(
                        requireContext(),
                        getString(StringResourceIds.WEBSITE_PRIVACY_POLICY),
                        source.subtitle
                    )
                }

                override fun onUserService() {
                    val source = ServerConfig.agreementUrls()
                    WebViewFragment.launch(
                        requireContext(),
                        getString(StringResourceIds.WEBSITE_USER_SERVICE),
                        source.title
                    )
                }
            }
        )
        showCountryCode(countryCode)
        mFragmentBinding.countryCode.setOnClickListener { view ->
            onCountryCodeClick(
                view
            )
        }
    }

    /**
     * Only a phone number accepted by PhoneNumberValidator is sent, together with the current
     * country code; otherwise a toast appears and no request is made. A null from
     * DensityUtil.getText counts as an empty phone.
     */
    private fun sendSmsCode() {
        val phone: String = DensityUtil.getText(mFragmentBinding.phone) ?: ""
        if (PhoneNumberValidator.isValidPhone(phone)) {
            smsCodeViewModel.sendSmsCode(countryCode, phone)
        } else {
            ToastUtil.showToast(requireContext(), StringResourceIds.SMS_PHONE_INVALID)
        }
    }

    fun onCountryCodeClick(view: View) {
        launchCountryPicker()
    }

    /**
     * Registered in a property initialiser so registration happens during construction, which the
     * Activity Result API requires before the fragment is created. A result is ignored unless it
     * is RESULT_OK, carries data, and has a country extra that parses. Only then is the code
     * replaced, saved to the SDK's app data and shown again.
     */
    private val countryPickerLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()
        ) { result ->
            if (result.resultCode != Activity.RESULT_OK) {
                return@registerForActivityResult
            }
            val data =
                result.data ?: return@registerForActivityResult
            val extra = data.getStringExtra("country")
            val info: CountryInfo =
                CountryInfo.parse(extra) ?: return@registerForActivityResult
            countryCode = info.code.toString()
            SdkManager.getInstance()
                .appDataViewModel
                .setCountryCode(countryCode)
            showCountryCode(countryCode)
        }

    private fun launchCountryPicker() {
        countryPickerLauncher.launch(Intent(requireContext(), PickActivity::class.java))
    }

    private fun setupPhoneClear() {
        mFragmentBinding.clearPhone.setOnClickListener { view ->
            onClearPhoneClick(
                view
            )
        }
    }

    fun onClearPhoneClick(view: View) {
        mFragmentBinding.phone
            .setText("")
    }

    private fun setupListeners() {
        mFragmentBinding.clearCode.setOnClickListener { view ->
            onClearCodeClick(
                view
            )
        }
        mFragmentBinding.sendCode.setOnClickListener { view ->
            onSendCodeClick(
                view
            )
        }
        smsCodeViewModel.getCountDownState()
            .observe(viewLifecycleOwner) { countDownState ->
                handleCountDown(
                    countDownState
                )
            }
    }

    fun onSendCodeClick(view: View) {
        sendSmsCode()
    }

    fun onClearCodeClick(view: View) {
        mFragmentBinding.code.setText("")
    }

    /**
     * State 0 restores the enabled send button, 1 disables it and shows the remaining time, 2
     * shows the loading dialog, and 3 and 4 dismiss it. Null and any other value change nothing.
     */
    fun handleCountDown(countDownState: CountDownState?) {
        if (countDownState == null) return
        when (countDownState.getState()) {
            0 -> {
                mFragmentBinding.sendCode.setText(getString(StringResourceIds.SEND_CODE))
                mFragmentBinding.sendCode.setTextColor(resources.getColor(ColorRes.TEXT_ENABLED))
                mFragmentBinding.sendCode.isEnabled = true
            }

            1 -> {
                mFragmentBinding.sendCode.setTextColor(resources.getColor(ColorRes.TEXT_DISABLED))
                mFragmentBinding.sendCode.isEnabled = false
                // For example, a remaining time of 45 becomes "45s", which is formatted into
                // REFRESH_TIME as the button label.
                val timeFormat = countDownState.getRemainingTime().toString() + "s"
                JL_Log.d("sms", "-onCountDown- timeFormat = $timeFormat")
                val text = getString(StringResourceIds.REFRESH_TIME, timeFormat)
                mFragmentBinding.sendCode.text = text
            }

            2 -> {
                // An existing dialog is reused, and show is skipped while isShow is true, so
                // repeated state 2 updates do not stack dialogs.
                val dialog = if (loadingDialog == null) {
                    LoadingDialog().also {
                        loadingDialog = it
                    }
                } else {
                    loadingDialog
                }
                if (dialog?.isShow != true) {
                    dialog?.show(
                        childFragmentManager,
                        LoadingDialog::class.java.canonicalName
                    )
                }
            }

            3, 4 -> {
                // Clearing the field after dismissing lets the next show create a fresh dialog.
                loadingDialog?.dismissAllowingStateLoss()
                loadingDialog = null
            }
        }
    }

    fun onClick(view: View) {
        if (view == mFragmentBinding.nagivationBar.ivBack) {
            activity?.finish()
        } else if (view == mFragmentBinding.login) {
            val phone: String = DensityUtil.getText(mFragmentBinding.phone) ?: ""
            // Phone, email and code are each checked and marked even after an earlier failure, so
            // every bad field shows its error at once. For example, a valid phone, a bad email and
            // an empty code set errors on the email and code fields, clear the phone error, and
            // send nothing.
            var isValid = PhoneNumberValidator.isValidPhone(phone)
            if (!isValid) {
                showFieldError(mFragmentBinding.phone, getString(StringResourceIds.PHONE_FORMAT_ERROR))
            } else {
                mFragmentBinding.phone.setError(null, null)
            }
            val email: String = DensityUtil.getText(mFragmentBinding.email) ?: ""
            val emailValid: Boolean = PhoneNumberValidator.isValidEmail(email)
            if (!emailValid) {
                showFieldError(mFragmentBinding.email, getString(StringResourceIds.EMAIL_HINT))
            } else {
                mFragmentBinding.email.setError(null, null)
            }
            isValid = isValid and emailValid
            val code: String = DensityUtil.getText(mFragmentBinding.code) ?: ""
            val codeValid: Boolean = PhoneNumberValidator.isValidCode(code)
            if (!codeValid) {
                // An empty code gets its own message; any other rejected code gets the generic
                // code error.
                if (code.isEmpty()) {
                    showFieldError(mFragmentBinding.code, getString(StringResourceIds.TIP_CODE_EMPTY))
                } else {
                    showFieldError(mFragmentBinding.code, getString(StringResourceIds.TIP_CODE_ERROR))
                }
            } else {
                mFragmentBinding.code.setError(null, null)
            }
            isValid = isValid and codeValid
            // The privacy checkbox is checked only after all three fields pass. If it is
            // unchecked, a tip is shown and the method returns before loginIfValid is called.
            if (isValid) {
                mFragmentBinding.phone.setError(null, null)
                mFragmentBinding.email.setError(null, null)
                mFragmentBinding.code.setError(null, null)
                if (!mFragmentBinding.privacyPolicyCheckBox.agreeCheckBox.isChecked) {
                    context?.let { context ->
                        ToastUtil.showTips(
                            context,
                            StringResourceIds.LOGIN_PRIVACY_TIP
                        )
                    }
                    return
                }
                registerViewModel.loginIfValid(countryCode, phone, email, code)
            }
        }
    }

    /**
     * For example, "86" is shown as "+86", and an empty code shows a lone plus sign.
     */
    fun showCountryCode(countryCode: String) {
        val text = "+$countryCode"
        mFragmentBinding.countryCode
            .setText(text)
    }

    private val clickListener: View.OnClickListener = View.OnClickListener { v ->
        onClick(
            v
        )
    }

    /**
     * State 0 shows or reuses the loading dialog. 1 dismisses it and goes to the main screen, and
     * 2 only dismisses it. 3 dismisses it, shows the PWD_RESET_SUCCESS toast, opens the configured
     * fragment in ContentActivity, and finishes the activity. Null and any other value are
     * ignored.
     */
    private fun handleLoadingState(state: Int?) {
        if (state == null) {
            return
        }
        when (state) {
            0 -> {
                val dialog = if (loadingDialog == null) {
                    LoadingDialog().also {
                        loadingDialog = it
                    }
                } else {
                    loadingDialog
                }
                if (dialog?.isShow != true) {
                    dialog?.show(
                        childFragmentManager,
                        LoadingDialog::class.java.canonicalName
                    )
                }
            }

            1 -> {
                loadingDialog?.dismissAllowingStateLoss()
                loadingDialog = null
                ActivityTracker.goToMain(requireActivity())
            }

            2 -> {
                loadingDialog?.dismissAllowingStateLoss()
                loadingDialog = null
            }

            3 -> {
                loadingDialog?.dismissAllowingStateLoss()
                loadingDialog = null
                val context = requireContext()
                ToastUtil.showToast(context, StringResourceIds.PWD_RESET_SUCCESS)
                // A null page config or fragment class skips the launch, but the activity is still
                // finished.
                val clazz =
                    SessionManager.instance.getPageConfig()?.getFragmentClass()
                if (clazz != null) {
                    ContentActivity.startContentActivity(requireContext(), clazz.canonicalName)
                }
                activity?.finish()
            }
        }
    }

    /**
     * A null target is skipped; otherwise the message is shown as the EditText's error.
     */
    private fun showFieldError(target: EditText?, msg: String) {
        if (target == null) {
            return
        }
        target.error = msg
    }

}
