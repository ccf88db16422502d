/*
 * Password login screen. It validates the phone and password fields as the user types, enables the
 * login button only when both are valid and the agreement box is checked, and forwards clicks to
 * LoginViewModel. The view model's state LiveData drives onLoginState, which shows or dismisses a
 * loading dialog, opens the routed page or shows an error dialog. The phone text is cached in
 * preferences on every edit and restored into the field when the view is created.
 */
package unnamed

import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.jieli.component.utils.PreferencesHelper
import com.jieli.healthaide.ui.ContentActivity
import com.jieli.healthaide.ui.widget.CustomTextWatcher

class LoginFragment2 : BaseFragment() {
    /**
     * Kept between state updates so a later state can dismiss the dialog an earlier one showed;
     * reset to null whenever onLoginState dismisses it.
     */
    private var loadingDialog: LoadingDialog? = null
    private lateinit var binding: LoginBinding
    private lateinit var loginViewModel: LoginViewModel

    // 手机号输入框内容变化监听器
    private val usernameWatcher = object : CustomTextWatcher() {
        // Runs on every edit and returns early if the fragment has no context. It saves the
        // trimmed text under KEY_CACHE_MOBILE before validating, so even an invalid or empty
        // number is cached.
        override fun afterTextChanged(editable: Editable?) {
            super.afterTextChanged(editable)
            // 保存手机号到SharedPreferences
            val context = context ?: return
            val text = editable?.toString() ?: return
            val isValidPhone = PhoneNumberValidator.isValid(text)
            PreferencesHelper.putStringValue(
                context,
                "KEY_CACHE_MOBILE",
                text.trim().toString()
            )

            // A valid number clears the error. Otherwise an empty field gets the empty message and
            // anything else gets the invalid message.
            if (isValidPhone) {
                setErrorText(binding.usernameLayout, null)
            } else if (text.isEmpty()) {
                setErrorText(
                    binding.usernameLayout,
                    getString(R.string.phone_empty_error)
                )
            } else {
                setErrorText(
                    binding.usernameLayout,
                    getString(R.string.phone_invalid_error)
                )
            }

            // 更新登录按钮状态
            updateLoginButton()
        }
    }

    // 密码输入框内容变化监听器
    private val passwordWatcher: TextWatcher = object : CustomTextWatcher() {
        override fun afterTextChanged(editable: Editable?) {
            super.afterTextChanged(editable)
            editable ?: return
            val password = editable.toString()
            // Valid means non-blank with 6 to 12 characters. For example, "abc" gets the invalid
            // message and "" gets the empty one; six spaces get the invalid one, because blank is
            // not empty.
            val isValidPassword = isPasswordValid(password)

            // 检查密码是否有效
            if (isValidPassword) {
                setErrorText(binding.passwordLayout, null)
            } else if (password.isEmpty()) {
                setErrorText(
                    binding.passwordLayout,
                    getString(R.string.password_empty_error)
                )
            } else {
                setErrorText(
                    binding.passwordLayout,
                    getString(R.string.password_invalid_error)
                )
            }

            // 更新登录按钮状态
            updateLoginButton()
        }
    }

    private lateinit var etUsername: TextInputEditText
    private lateinit var etPassword: TextInputEditText

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = LoginBinding.inflate(inflater, container, false)
        // Field references are kept so the watchers and the button-state check can read them
        // later.
        etUsername = binding.etUsername
        etPassword = binding.etPassword
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Scoped to this fragment, so the view model lives as long as the fragment rather than the
        // activity.
        loginViewModel = ViewModelProvider(this)[LoginViewModel::class.java]

        // Watchers are attached before the cached number is set below. That setText therefore runs
        // the username watcher, which validates the restored value, saves it again and updates the
        // button.
        etUsername.addTextChangedListener(usernameWatcher)
        etPassword.addTextChangedListener(passwordWatcher)

        binding.loginButton.setOnClickListener {
            val username = DensityUtil.getEditTextString(etUsername)
            val password = DensityUtil.getEditTextString(etPassword)

            loginViewModel.login("", username, password)
        }

        binding.registerButton.setOnClickListener {
            openRegisterPage()
        }

        binding.forgotButton.setOnClickListener {
            openPasswordReset()
        }

        binding.userAgreementButton.setOnClickListener {
            openUserAgreement()
        }

        etUsername.setText(loginViewModel.cachedUsername)

        val brand = Build.BRAND
        // INVISIBLE rather than GONE keeps the quick-login button's space in the layout. It is
        // hidden only when Build.BRAND equals the literal, ignoring case.
        binding.quickLoginButton.visibility =
            if (brand.equals("VIVO", true)) {
                View.INVISIBLE
            } else {
                View.VISIBLE
            }

        binding.quickLoginButton.setOnClickListener {
            loginViewModel.quickLogin()
        }

        val stateLiveData = loginViewModel.stateLiveData
        // Bound to viewLifecycleOwner, so updates stop when the view is destroyed even if the
        // fragment remains.
        stateLiveData.observe(viewLifecycleOwner, FunctionObserver {
            onLoginState(it)
        })

        // Runs once so the button matches the current fields and checkbox before any edit.
        updateLoginButtonState()

        // 设置协议同意文本
        val agreementText = binding.agreementLayout.agreeText
        ActivityTracker.setClickableAgreement(
            agreementText,
            requireContext(),
            object : ActivityTracker.AgreementListener {
                override fun onPrivacyPolicy() {
                    // Both links read the same agreementUrls result: subtitle feeds the privacy
                    // page and title feeds the user service page.
                    val policyLabels = ServerConfig.agreementUrls()
                    WebViewFragment.launch(
                        requireContext(),
                        getString(R.string.privacy_policy_title),
                        policyLabels.subtitle
                    )
                }

                override fun onUserService() {
                    val policyLabels = ServerConfig.agreementUrls()
                    WebViewFragment.launch(
                        requireContext(),
                        getString(R.string.user_service_title),
                        policyLabels.title
                    )
                }
            }
        )

        // 监听协议同意CheckBox状态变化
        binding.agreementLayout.agreeCheckBox.setOnCheckedChangeListener { _, _ ->
            updateLoginButtonState()
        }
    }

    /**
     * Ignores null states. LoadingState, SuccessState, ErrorState and IdleState first close and
     * forget any loading dialog. Then EmptyState shows it, LoadingState finishes tracked
     * activities, IdleState navigates and ErrorState shows a tip dialog.
     */
    private fun onLoginState(cy: LoginState?) {
        cy ?: return

        // ========== 关闭loading弹窗的逻辑（Loading/Success/Error/Idle状态都关闭） ==========
        if (cy is LoginState.LoadingState ||
            cy is LoginState.SuccessState ||
            cy is LoginState.ErrorState ||
            cy is LoginState.IdleState
        ) {
            // dismissAllowingStateLoss avoids the exception a plain dismiss can raise after the
            // state has been saved.
            loadingDialog?.dismissAllowingStateLoss()
            loadingDialog = null
        }

        // ========== 状态分支逻辑 ==========
        when (cy) {
            is LoginState.EmptyState -> {
                (loadingDialog ?: LoadingDialog().also { loadingDialog = it })
                    .takeUnless { it.isShow }?.show(childFragmentManager, LoadingDialog::class.java.canonicalName)
            }

            is LoginState.LoadingState -> {
                // 清空activity集合
                ActivityTracker.finishAll(requireActivity())
            }

            is LoginState.IdleState -> {
                // Opens the current route's target page when one exists, then finishes the host
                // activity either way.
                val currentRoute = AppRouter.currentRoute()
                val targetClass = currentRoute?.targetClass
                if (targetClass != null) {
                    ContentActivity.startContentActivity(requireContext(), targetClass.canonicalName)
                }
                activity?.finish()
            }

            is LoginState.ErrorState -> {
                val red = ContextCompat.getColor(requireActivity(), R.color.primaryColor)
                val title = requireContext().getString(R.string.login_failed_title)
                // Shows the state's message; its button only dismisses the dialog.
                val tipDialog = TipDialog.Builder()
                    .setTitle(title)
                    .setMessage(cy.message)
                    .setWidthRatio(0.85f)
                    .setOutsideCancelable(true)
                    .setButtonColor(red)
                    .setButtonText(requireActivity().getString(R.string.confirm))
                    .setOnButtonClick { _, co -> co.dismissAllowingStateLoss() }
                    .build()
                if (!tipDialog.isShow) {
                    tipDialog.show(childFragmentManager, "login_by_password_failed_tip")
                }
            }

            else -> {}
        }
    }

    /**
     * 显示错误信息
     * @param textInputLayout TextInputLayout
     * @param errorMsg String
     */
    private fun showError(textInputLayout: TextInputLayout?, errorMsg: String?) {
        // A null layout is ignored; a null message clears the layout's error.
        textInputLayout ?: return
        textInputLayout.error = errorMsg
    }

    private fun openPasswordReset() {
        (activity as? BaseDialogActivity)
            ?.showFragment(
                R.id.fragment_container,
                LoginFragment::class.java.canonicalName
            )
    }

    private fun openRegisterPage() {
        // Returns without navigating when the fragment is detached and has no context.
        val context = context ?: return
        ContentActivity.startContentActivity(
            context,
            RegisterFragment::class.java.canonicalName
        )
    }

    private fun updateLoginButton() {
        updateLoginButtonState()
    }

    /**
     * 设置错误文本
     * @param textInputLayout TextInputLayout?
     * @param errorText String?
     */
    private fun setErrorText(textInputLayout: TextInputLayout?, errorText: String?) {
        showError(textInputLayout, errorText)
    }

    /**
     * 检查密码是否有效
     * @param password String
     * @return Boolean
     */
    private fun isPasswordValid(password: String): Boolean {
        return isPasswordLengthValid(password)
    }

    /**
     * 密码非空白且长度为 6 到 12 位时有效
     * @param password String?
     * @return Boolean
     */
    private fun isPasswordLengthValid(password: String?): Boolean {
        // Length counts every character, spaces included, so "ab cdef" is 7 and valid while 13
        // characters fail.
        return !password.isNullOrBlank() && password.length in 6..12
    }

    /**
     * 更新登录按钮状态
     * 只有当用户名、密码和同意协议都有效时，登录按钮才可用
     */
    private fun updateLoginButtonState() {
        // Reads the fields again rather than relying on watcher results, so checkbox changes are
        // judged against the current text.
        val username = DensityUtil.getEditTextString(etUsername)
        val password = DensityUtil.getEditTextString(etPassword)

        val isUsernameValid = PhoneNumberValidator.isValid(username)
        val isPasswordValid = isPasswordLengthValid(password)
        val isAgreeChecked = binding.agreementLayout.agreeCheckBox.isChecked

        // For example, a valid phone and an 8-character password with the box unchecked give
        // false.
        binding.loginButton.isEnabled = isUsernameValid && isPasswordValid && isAgreeChecked
    }

    private fun openUserAgreement() {
        context ?: return
        ContentActivity.startContentActivity(
            requireContext(),
            ResetPasswordFragment::class.java.canonicalName
        )
    }
}
