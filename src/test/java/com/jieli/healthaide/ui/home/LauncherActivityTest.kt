/*
 * Checks the first-launch consent flow of LauncherActivity under Robolectric: the dialog appears,
 * Agree stores the consent flag and starts the login page, Exit leaves without it, and the policy
 * links start a web page with the server's URLs. Each test builds its activities itself and reads
 * the intents they started from their shadows. Where the next page matters, it builds a
 * ContentActivity from that intent, because Robolectric records started activities instead of
 * running them. Clicks go through a helper that drains the main looper, so posted work has run
 * before the asserts.
 */
package com.jieli.healthaide.ui.home

import android.content.Intent
import android.view.View
import android.webkit.WebView
import androidx.test.core.app.ApplicationProvider
import com.jieli.component.utils.PreferencesHelper
import com.jieli.healthaide.R
import com.jieli.healthaide.ui.ContentActivity
import com.jieli.healthaide.ui.widget.UserServiceDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import unnamed.LoginFragment2
import unnamed.ServerConfig
import unnamed.WebViewFragment

@RunWith(RobolectricTestRunner::class)
class LauncherActivityTest {
    private val app get() = ApplicationProvider.getApplicationContext<android.app.Application>()

    private fun launch() = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()

    /**
     * Looks the dialog up by the tag it is shown under, its class's canonical name; the nullable
     * cast yields null when no dialog is showing.
     */
    private fun consentDialog(activity: LauncherActivity) = activity.supportFragmentManager
        .findFragmentByTag(UserServiceDialog::class.java.canonicalName) as UserServiceDialog?

    private fun click(dialog: UserServiceDialog, id: Int) {
        dialog.requireView().findViewById<View>(id).performClick()
        // Runs what the click posted, such as dismissing the dialog or starting an activity,
        // before the caller asserts.
        ShadowLooper.idleMainLooper()
    }

    /** The first launch asks for consent; Agree stores it and opens the login page; the next launch skips the dialog. */
    @Test
    fun firstLaunchAsksConsentOnce() {
        val first = launch()
        val dialog = consentDialog(first)!!
        // Not cancelable, so back or an outside tap cannot get past consent.
        assertFalse(dialog.isCancelable)

        click(dialog, R.id.btn_agree)
        assertTrue(PreferencesHelper.getSharedPreferences(app).getBoolean("KEY_POLICY_AND_USER_AGREEMENT", false))
        val login = shadowOf(first).nextStartedActivity
        assertEquals(ContentActivity::class.java.name, login.component!!.className)
        assertEquals(LoginFragment2::class.java.canonicalName, login.getStringExtra("fragment_tag"))
        assertTrue(first.isFinishing)
        val loginHost = Robolectric.buildActivity(ContentActivity::class.java, login).setup().get()
        val loginPage = loginHost.supportFragmentManager.findFragmentByTag(LoginFragment2::class.java.canonicalName)
        assertTrue(loginPage is LoginFragment2 && loginPage.view != null)

        // A new launch in the same test reads the stored flag, so no dialog is shown and login
        // starts at once.
        val second = launch()
        assertNull(consentDialog(second))
        assertEquals(LoginFragment2::class.java.canonicalName, shadowOf(second).nextStartedActivity.getStringExtra("fragment_tag"))
    }

    @Test
    fun exitLeavesWithoutConsent() {
        val activity = launch()
        click(consentDialog(activity)!!, R.id.btn_exit)
        assertTrue(activity.isFinishing)
        assertFalse(PreferencesHelper.getSharedPreferences(app).getBoolean("KEY_POLICY_AND_USER_AGREEMENT", false))
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    /** The policy links open the web page with the server's agreement URLs. */
    @Test
    fun policyLinksOpenTheirPages() {
        val activity = launch()
        val dialog = consentDialog(activity)!!
        click(dialog, R.id.tv_privacy_policy)
        // nextStartedActivity removes the intent it returns, so the second link's call below gets
        // its own intent.
        val privacy = openedPage(shadowOf(activity).nextStartedActivity)
        assertEquals(ServerConfig.getAppPrivacyPolicyUrl(), privacy.first)
        assertEquals(activity.getString(R.string.privacy_policy), privacy.second)

        click(dialog, R.id.tv_user_service)
        val agreement = openedPage(shadowOf(activity).nextStartedActivity)
        assertEquals(ServerConfig.getUserAgreementUrl(), agreement.first)
        assertEquals(activity.getString(R.string.user_service), agreement.second)
    }

    /** Runs the started ContentActivity and returns the URL its web view loaded and its title. */
    private fun openedPage(intent: Intent): Pair<String?, String> {
        assertEquals(WebViewFragment::class.java.canonicalName, intent.getStringExtra("fragment_tag"))
        val host = Robolectric.buildActivity(ContentActivity::class.java, intent).setup().get()
        val page = host.findViewById<WebView>(R.id.webView)
        val title = host.findViewById<android.widget.TextView>(R.id.titleText).text.toString()
        // The shadow web view only records the URL it was asked to load.
        return shadowOf(page).lastLoadedUrl to title
    }
}
