/*
 * Drives the register, login, code-login and password-reset pages against the replacement back
 * end, and checks both the app's saved token and what the server stored. Pages open in a
 * ContentActivity picked by fragment tag, and small extension helpers fill fields and click
 * buttons. Each network step is awaited with awaitUntil, which spins the main looper until the
 * answer from OkHttp's threads has been handled. Verification codes are read back from the server
 * once it has recorded one for the number. Each test uses its own phone number, so accounts made
 * earlier on the shared server do not collide.
 */
package unnamed

import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.test.core.app.ApplicationProvider
import com.jieli.healthaide.R
import com.jieli.healthaide.TestBackend
import com.jieli.healthaide.TestBackend.awaitUntil
import com.jieli.healthaide.ui.ContentActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The account pages against the replacement back end. */
@RunWith(RobolectricTestRunner::class)
class AccountJobsTest {
    /**
     * Reading it starts the back end on first use and points the app's URL properties at it.
     */
    private val server = TestBackend.server

    /**
     * Every test starts signed out, so hasToken reflects only that test's own login.
     */
    @Before
    fun noToken() = TokenManager.saveToken(null)

    private fun open(page: Class<out Fragment>): ContentActivity {
        val intent = Intent(ApplicationProvider.getApplicationContext(), ContentActivity::class.java)
            .putExtra("fragment_tag", page.canonicalName)
        // ContentActivity shows the fragment named by the fragment_tag extra, here the page's
        // canonical class name.
        return Robolectric.buildActivity(ContentActivity::class.java, intent).setup().get()
    }

    private fun ContentActivity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)
    private fun ContentActivity.click(id: Int) = findViewById<View>(id).performClick()
    private fun ContentActivity.agree(id: Int) { findViewById<CheckBox>(id).isChecked = true }

    /** Makes an account through the app's own API the way the register page does. */
    private fun account(mobile: String, password: String) {
        // Synchronous calls: the server records a code for the number, and registering with it
        // must answer with code 200 inside the body.
        ApiClient.createManagerApi().getSmsCode("86", mobile).execute()
        val answer = ApiClient.createAuthApi().register("86", mobile, password, server.lastSmsCode(mobile)).execute()
        assertEquals(200, answer.body()!!.code)
    }

    /** Register with the code the server sends; the session starts and the page closes. */
    @Test
    fun registerWithSmsCode() {
        val page = open(RegisterFragment::class.java)
        page.type(R.id.phone, "13800000007")
        page.click(R.id.sendCode)
        awaitUntil { server.lastSmsCode("13800000007") != null }
        page.type(R.id.email, "neo@mail.cn")
        page.type(R.id.code, server.lastSmsCode("13800000007"))
        page.agree(R.id.agreeCheckBox)
        page.click(R.id.login)
        awaitUntil { page.isFinishing }
        assertTrue(TokenManager.hasToken())
        assertEquals("13800000007", server.userProfile("13800000007").get("mobile").asString)
    }

    /** Password login saves the token and opens the main tabs; a wrong password shows the server's message. */
    @Test
    fun passwordLogin() {
        account("13800000005", "secret55")
        val page = open(LoginFragment2::class.java)
        page.type(R.id.etUsername, "13800000005")
        page.type(R.id.etPassword, "wrong555")
        page.agree(R.id.agreeCheckBox)
        page.click(R.id.loginButton)
        val login = page.supportFragmentManager.findFragmentByTag(LoginFragment2::class.java.canonicalName)!!
        // The failure message is a dialog in the login fragment's child fragment manager, under
        // this tag.
        awaitUntil { TestBackend.dialogTexts(login.childFragmentManager, "login_by_password_failed_tip") != null }
        assertFalse(TokenManager.hasToken())

        page.type(R.id.etPassword, "secret55")
        // A double tap logs in once the same way.
        page.click(R.id.loginButton)
        page.click(R.id.loginButton)
        awaitUntil { page.isFinishing }
        assertTrue(TokenManager.hasToken())
        assertEquals("unnamed.MainTabActivity", shadowOf(page).nextStartedActivity.component!!.className)
    }

    /** The code page (the password page's "forgot" link) logs in with the code the server sent. */
    @Test
    fun smsCodeLogin() {
        account("13800000004", "secret44")
        val page = open(LoginFragment2::class.java)
        page.click(R.id.forgotButton)
        // The forgot link swaps in LoginFragment within the same activity; its view must exist
        // before its fields are filled.
        awaitUntil { page.supportFragmentManager.fragments.any { it is LoginFragment && it.view != null } }
        // The code is requested through SmsCodeViewModel, not through a button on the page.
        SmsCodeViewModel().sendSmsCode("86", "13800000004")
        awaitUntil { server.lastSmsCode("13800000004") != null }
        page.type(R.id.etPhone, "13800000004")
        page.type(R.id.etCode, server.lastSmsCode("13800000004"))
        page.agree(R.id.cbAgree)
        page.click(R.id.btnLogin)
        page.click(R.id.btnLogin)
        awaitUntil { page.isFinishing }
        assertTrue(TokenManager.hasToken())
    }

    /** Reset the password with a code; a mismatched confirmation sends nothing. */
    @Test
    fun resetPassword() {
        account("13800000008", "oldpass8")
        val login = open(LoginFragment2::class.java)
        login.click(R.id.userAgreementButton)
        // The reset page is whatever activity the userAgreementButton click started; its intent is
        // built into a ContentActivity below.
        val intent = shadowOf(login).nextStartedActivity
        val page = Robolectric.buildActivity(ContentActivity::class.java, intent).setup().get()
        page.type(R.id.mobileInput, "13800000008")
        page.click(R.id.sendCode)
        awaitUntil { server.lastSmsCode("13800000008") != null }
        page.type(R.id.codeInput, server.lastSmsCode("13800000008"))
        page.type(R.id.passwordInput, "newpass8")
        page.type(R.id.confirmInput, "newpass9")
        page.click(R.id.submitButton)
        // Checked at once with no await, since the mismatched confirmation is rejected on the
        // page.
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.errorView).visibility)

        page.type(R.id.confirmInput, "newpass8")
        page.click(R.id.submitButton)
        awaitUntil { page.isFinishing }
        // The reset took effect if the new password now logs in through the API.
        assertEquals(200, ApiClient.createAuthApi().loginByPassword("", "13800000008", "newpass8").execute().body()!!.code)
    }

    /** The one-tap sign-in is not available here and says so. */
    @Test
    fun quickLoginSaysUnavailable() {
        val page = open(LoginFragment2::class.java)
        page.click(R.id.quickLoginButton)
        val login = page.supportFragmentManager.findFragmentByTag(LoginFragment2::class.java.canonicalName)!!
        // Quick login shows its message under the password-failure dialog's tag.
        awaitUntil { TestBackend.dialogTexts(login.childFragmentManager, "login_by_password_failed_tip") != null }
        assertNotNull(TestBackend.dialogTexts(login.childFragmentManager, "login_by_password_failed_tip")!!
            .find { it == page.getString(StringResourceIds.quickLoginUnavailable) })
    }
}
