/*
 * Holds app start-up until the privacy policy and user agreement are accepted, then acts on login
 * state from PrivacyViewModel. onCreate wires two LiveData observers and then checks a stored
 * boolean. If the boolean is already set, onAgree runs at once. Otherwise a dialog that cannot be
 * cancelled calls back into onAgree, onExit or the two web-page launchers. Agreement results go to
 * submitPrivacy, and each login state either shows an error, navigates or resubmits agreement.
 */
package com.jieli.healthaide.ui.home

import android.os.Bundle
import android.util.Log
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.jieli.component.utils.PreferencesHelper
import com.jieli.component.utils.SystemUtil
import com.jieli.healthaide.R
import com.jieli.healthaide.ui.widget.UserServiceDialog
import unnamed.AppDialogFragment
import unnamed.BaseDialogActivity
import unnamed.Logger
import unnamed.PrivacyViewModel
import unnamed.ServerConfig
import unnamed.UiState
import unnamed.WebViewFragment

class LauncherActivity : BaseDialogActivity(), UserServiceDialog.OnUserServiceListener {

    private lateinit var loginErrorTv: TextView

    private lateinit var mViewModel: PrivacyViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        SystemUtil.setImmersiveStateBar(window, true)
        setContentView(R.layout.launcher_activity)
        // Scoped to this activity, so the same view model survives configuration changes and both
        // observers below read from it.
        mViewModel = ViewModelProvider(this)[PrivacyViewModel::class.java]

        loginErrorTv = findViewById(R.id.tv_login_error)
        mViewModel.getPrivacyAgreed()
            .observe(this) {
                handleAgreementResult(it)
            }

        mViewModel.getStateData().observe(this) {
            handleLoginState(it)
        }

        // Runs only after both observers are attached, so any output the view model produces from
        // onAgree is already being watched.
        checkPolicyAgreement()
    }

    private fun checkPolicyAgreement() {
        val preferences = PreferencesHelper.getSharedPreferences(applicationContext)
        val isAgreed = preferences.getBoolean("KEY_POLICY_AND_USER_AGREEMENT", false)
        if (isAgreed) {
            onAgree(null)
        } else {
            showUserServiceDialog()
        }
    }

    private fun showUserServiceDialog() {
        val dialog = UserServiceDialog().apply {
            // Back presses and outside taps do not dismiss it, so only the listener callbacks
            // below decide what happens next.
            isCancelable = false
        }
        dialog.show(supportFragmentManager, UserServiceDialog::class.java.canonicalName)
        // show() only schedules the fragment transaction, so the listener is in place before the
        // user can tap anything.
        dialog.setOnUserServiceListener(this)
    }

    private fun handleAgreementResult(isAgreed: Boolean) {
        mViewModel.submitPrivacy(this, isAgreed)
    }

    /**
     * Called with null from checkPolicyAgreement when the flag is already stored, or by the
     * dialog. Storing the flag makes later launches skip the dialog.
     */
    override fun onAgree(dialog: AppDialogFragment?) {
        mViewModel.initSdks()
        PreferencesHelper.putBooleanValue(applicationContext, "KEY_POLICY_AND_USER_AGREEMENT", true)
        mViewModel.release()
    }

    override fun onExit(dialog: AppDialogFragment?) {
        finish()
    }

    override fun onPrivacyPolicy() {
        val config = ServerConfig.agreementUrls()
        // The privacy page opens the subtitle URL from agreementUrls, while onUserService opens
        // the title URL.
        WebViewFragment.Companion.launch(this, getString(R.string.privacy_policy), config.subtitle)
    }

    override fun onUserService() {
        val config = ServerConfig.agreementUrls()
        WebViewFragment.Companion.launch(this, getString(R.string.user_service), config.title)
    }

    /**
     * Null states are ignored. Error fills the message into login_error_format, IdleState
     * navigates to the main screen, LoadingState resubmits agreement as true, and any other state
     * is only logged.
     */
    private fun handleLoginState(state: UiState?) {
        if (state == null) {
            return
        }
        when (state) {
            is UiState.Error -> {
                Logger.tag("Login").log(Log.DEBUG, "无缓存token 也没有登录成功, 需要显示错误信息")
                loginErrorTv.text = getString(R.string.login_error_format, state.message)
            }
            UiState.IdleState -> {
                Logger.tag("Login").log(Log.DEBUG, "海外版, 首次注册, 需要完善用户信息")
                mViewModel.navigateToMain(this)
            }
            UiState.LoadingState -> {
                Logger.tag("Login").log(Log.DEBUG, "以前注册过, 直接进入主页")
                mViewModel.submitPrivacy(this, true)
            }
            else -> {
                Logger.tag("Login").log(Log.DEBUG, "state = $state")
            }
        }
    }

    companion object
}
