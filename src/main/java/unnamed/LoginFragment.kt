/*
 * Runs a phone-number login screen: the user types a phone number and a code, accepts the
 * agreement and taps login, which passes countryCode, phone and code to LoginViewModel.login. Both
 * text fields and the agreement checkbox feed updateLoginButton. It enables the button only when
 * both validators pass and the box is checked, and it saves the phone text to preferences. The
 * view model reports progress through uiStateLiveData, and handleLoginState turns each state into
 * a loading dialog, an error tip or navigation away. countryCode, setCountryCode and
 * openCountryPicker come from BaseFragment3.
 */
package unnamed

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.jieli.component.utils.PreferencesHelper
import com.jieli.healthaide.ui.ContentActivity
import com.jieli.healthaide.ui.widget.CustomTextWatcher

class LoginFragment : BaseFragment3() {

    private lateinit var loginBinding: LoginCodeBinding
    /**
     * Created in onViewCreated, which runs before any click handler that calls login.
     */
    private lateinit var loginViewModel: LoginViewModel
    /**
     * Non-null while a loading dialog is held; terminal states dismiss it and clear this
     * reference.
     */
    private var loadingDialog: LoadingDialog? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        loginBinding = LoginCodeBinding.inflate(inflater, container, false)
        loginBinding.tvLoginByCode.setOnClickListener(::openCodeLogin)
        // The same watcher is on both fields, so editing either one recomputes the button state.
        loginBinding.layoutInput.etPhone.addTextChangedListener(phoneTextWatcher)
        loginBinding.layoutInput.etCode.addTextChangedListener(phoneTextWatcher)
        loginBinding.btnLogin.setOnClickListener(::onLoginClick)
        loginBinding.layoutInput.ivClearPhone.setOnClickListener(::clearPhoneInput)
        loginBinding.layoutInput.ivClearCode.setOnClickListener(::clearCodeInput)
        // The privacy link passes the subtitle field of agreementUrls() to WebViewFragment, and
        // the user-service link passes the title field.
        ActivityTracker.setClickableAgreement(
            loginBinding.layoutAgreement.agreeText,
            requireContext(),
            object : ActivityTracker.AgreementListener {
                override fun onPrivacyPolicy() {
                    val legalInfo = ServerConfig.agreementUrls()
                    WebViewFragment.launch(
                        requireContext(),
                        getString(R.string.prp),
                        legalInfo.subtitle
                    )
                }

                override fun onUserService() {
                    val legalInfo = ServerConfig.agreementUrls()
                    WebViewFragment.launch(
                        requireContext(),
                        getString(R.string.us),
                        legalInfo.title
                    )
                }
            })
        loginBinding.layoutAgreement.cbAgree.setOnCheckedChangeListener(::onAgreeChecked)
        return loginBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loginViewModel = ViewModelProvider(this)[LoginViewModel::class.java]
        // The watcher is already attached, so filling in the cached phone also runs
        // updateLoginButton.
        loginBinding.layoutInput.etPhone.setText(loginViewModel.getCachedPhone())
        loginViewModel.uiStateLiveData.observe(viewLifecycleOwner, ::handleLoginState)
        // Shows the inherited countryCode with a plus sign; for example, "86" is shown as "+86".
        setCountryCode(countryCode)
        loginBinding.layoutInput.tvCountryCode.setOnClickListener(::onActionClick)
    }

    /**
     * Property initializers run during construction, so this watcher exists before onCreateView
     * attaches it.
     */
    private val phoneTextWatcher: TextWatcher = object : CustomTextWatcher() {
        override fun afterTextChanged(s: Editable) {
            super.afterTextChanged(s)
            onInputChanged()
        }
    }

    private fun onInputChanged() {
        updateLoginButton()
    }

    override fun setCountryCode(countryCode: String) {
        loginBinding.layoutInput.tvCountryCode.text = "+$countryCode"
    }

    private fun openCodeLogin(view: View) {
        // The tap does nothing unless the host is a BaseDialogActivity; otherwise LoginFragment2
        // is shown in fragment_container.
        if (activity is BaseDialogActivity) {
            (activity as BaseDialogActivity?)!!.showFragment(
                R.id.fragment_container,
                LoginFragment2::class.java.canonicalName
            )
        }
    }

    private fun onLoginClick(view: View) {
        // A null text becomes an empty string, so login always receives non-null arguments.
        val phoneNumber = DensityUtil.getText(loginBinding.layoutInput.etPhone) ?: ""
        val verificationCode = DensityUtil.getText(loginBinding.layoutInput.etCode) ?: ""
        loginViewModel.login(countryCode, phoneNumber, verificationCode)
    }

    private fun clearPhoneInput(view: View) {
        // Clearing a field fires the text watcher, so the button state is recomputed.
        loginBinding.layoutInput.etPhone.setText("")
    }

    private fun clearCodeInput(view: View) {
        loginBinding.layoutInput.etCode.setText("")
    }

    private fun onAgreeChecked(buttonView: CompoundButton, isChecked: Boolean) {
        updateLoginButton()
    }

    private fun updateLoginButton() {
        val phoneNumber = DensityUtil.getText(loginBinding.layoutInput.etPhone) ?: ""
        val verificationCode = DensityUtil.getText(loginBinding.layoutInput.etCode) ?: ""
        // All three conditions must hold: with a valid phone and code but the agreement unchecked,
        // the button stays disabled.
        val enable =
            PhoneNumberValidator.isValidPhone(phoneNumber) &&
                    PhoneNumberValidator.isValidCode(verificationCode) &&
                    loginBinding.layoutAgreement.cbAgree.isChecked
        // Runs on every edit and every checkbox toggle. It saves the raw field text trimmed, not
        // the DensityUtil.getText value.
        PreferencesHelper.putStringValue(
            requireContext(),
            "KEY_CACHE_MOBILE",
            loginBinding.layoutInput.etPhone.text.toString().trim()
        )
        loginBinding.btnLogin.isEnabled = enable
    }

    private fun handleLoginState(uiState: UiState?) {
        if (uiState == null) {
            return
        }

        // Dismiss the loading dialog for any terminal state
        if (uiState is UiState.SuccessState || uiState is UiState.EmptyState || uiState is UiState.Error || uiState is UiState.IdleState) {
            loadingDialog?.dismissAllowingStateLoss()
            loadingDialog = null
        }
        when (uiState) {
            is UiState.LoadingState -> {
                // A new dialog is made only when none is held, and one already showing is not
                // shown again. The terminal states clear the reference.
                if (loadingDialog == null) {
                    loadingDialog = LoadingDialog()
                }
                loadingDialog?.takeUnless { it.isShow }?.show(
                    childFragmentManager,
                    LoadingDialog::class.java.canonicalName
                )
            }

            is UiState.SuccessState -> {
                // A successful login finishes activities through ActivityTracker.finishAll.
                ActivityTracker.finishAll(requireActivity())
            }

            is UiState.IdleState -> {
                // Opens the home target in ContentActivity only when AppRouter gives one; the host
                // activity is finished in either case.
                val targetClass = AppRouter.getHome()?.targetClass

                targetClass?.let { home ->
                    ContentActivity.startContentActivity(requireContext(), home.canonicalName)
                }
                activity?.finish()
            }

            is UiState.Error -> {
                // Shows the state's message under the tip title, and its single button dismisses
                // the dialog through onFailedTipDismiss.
                TipDialog
                    .Builder()
                    .setTitle(requireContext().getString(R.string.tip))
                    .setMessage(uiState.message)
                    .setWidthRatio(0.85f)
                    .setCancelable(true)
                    .setButtonColor(ContextCompat.getColor(requireActivity(), R.color.color_blue))
                    .setButtonText(requireActivity().getString(R.string.determine))
                    .setButtonListener { view, dialog -> onFailedTipDismiss(view, dialog) }
                    .build().also {
                        if (!it.isShow()) it.show(childFragmentManager, "login_by_code_failed_tip")
                    }
            }

            else -> {
                // No action needed for other states
            }
        }
    }

    /**
     * Dismissing while allowing state loss lets the tip close even after the host state has been
     * saved.
     */
    private fun onFailedTipDismiss(view: View, dialog: AppDialogFragment?) {
        dialog?.dismissAllowingStateLoss()
    }

    /**
     * Public, because it is also attached to the country code label in onViewCreated.
     */
    fun onActionClick(view: View) {
        openCountryPicker()
    }
}
