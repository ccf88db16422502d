/*
 * Checks under Robolectric that a user whose token is already stored goes straight to the main
 * tabs. The test registers a number on the shared test back end with the SMS code the server
 * recorded, then saves the token and the agreement flag. It then starts the launcher, which must
 * start the tab activity; that activity is built from the same intent. Selecting each
 * bottom-navigation item in turn must attach a fragment of the expected class under the tag "f"
 * plus its index.
 */
package unnamed

import androidx.test.core.app.ApplicationProvider
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.jieli.component.utils.PreferencesHelper
import com.jieli.healthaide.R
import com.jieli.healthaide.TestBackend
import com.jieli.healthaide.TestBackend.awaitUntil
import com.jieli.healthaide.ui.home.LauncherActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A saved token opens the main tabs at launch; each of the four tabs shows its page. */
@RunWith(RobolectricTestRunner::class)
class MainTabJobsTest {
    private val server = TestBackend.server

    @Test
    fun savedTokenOpensTheFourTabs() {
        // Requesting a code is what makes the server record one for this number, and lastSmsCode
        // on the next line reads it back, so these two calls must run in this order.
        ApiClient.createManagerApi().getSmsCode("86", "13800000003").execute()
        val login = ApiClient.createAuthApi().register("86", "13800000003", "secret33", server.lastSmsCode("13800000003")).execute()
        // The token is stored before the launcher is built, so it is there when the launcher
        // starts. Either !! fails the test at once if registration returned no body or no data.
        TokenManager.saveToken(login.body()!!.t!!.token)
        PreferencesHelper.putBooleanValue(ApplicationProvider.getApplicationContext(), "KEY_POLICY_AND_USER_AGREEMENT", true)

        val launcher = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
        // nextStartedActivity pops the intent the launcher started. Robolectric does not launch it
        // by itself, so the next line builds the tab activity from it.
        val main = shadowOf(launcher).nextStartedActivity
        assertEquals(MainTabActivity::class.java.name, main.component!!.className)

        val tabs = Robolectric.buildActivity(MainTabActivity::class.java, main).setup().get()
        val pages = listOf(
            ViewIds2.tab_first to HealthFragment::class.java,
            ViewIds2.tab_second to StartSportFragment::class.java,
            ViewIds2.tab_device to DeviceWatchFragment::class.java,
            ViewIds2.tab_fourth to MineFragment::class.java
        )
        pages.forEachIndexed { position, (tab, page) ->
            tabs.findViewById<BottomNavigationView>(R.id.bottomNav).selectedItemId = tab
            // Waiting for the fragment's view means the page was attached and created, not just
            // queued. For example, position 2 needs the device page under tag "f2".
            awaitUntil { tabs.supportFragmentManager.findFragmentByTag("f$position")?.view != null }
            assertTrue(page.isInstance(tabs.supportFragmentManager.findFragmentByTag("f$position")))
        }
    }
}
