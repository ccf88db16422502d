package unnamed

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.jieli.healthaide.R
import com.jieli.healthaide.TestBackend
import com.jieli.healthaide.TestBackend.awaitUntil
import com.jieli.healthaide.ui.ContentActivity
import com.mivira.sdk.SdkManager
import com.mivira.sdk.bean.health.WeightData
import com.mivira.sdk.bean.user.MiviRaUserInfo
import com.mivira.sdk.bean.user.MiviRaUserInfoMapper
import kotlinx.coroutines.runBlocking
import com.mivira.sdk.db.HealthDatabase
import com.mivira.util.countrycode.PickActivity
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Account settings, the stored and synced profile and an expired token. */
@RunWith(RobolectricTestRunner::class)
class AccountSettingsJobsTest {
    private val server = TestBackend.server
    private val app get() = ApplicationProvider.getApplicationContext<Application>()

    @Before
    fun signedOut() {
        TokenManager.saveToken(null)
        UserInfoCache.clear()
    }

    /** Registers [mobile] and keeps the session the way the login page does; returns the token. */
    private fun signIn(mobile: String, keepProfile: Boolean = true): String {
        ApiClient.createManagerApi().getSmsCode("86", mobile).execute()
        val login = ApiClient.createAuthApi().register("86", mobile, "secret12", server.lastSmsCode(mobile)).execute().body()!!.t!!
        TokenManager.saveToken(login.token)
        TokenManager.saveCid(login.cid.toString())
        if (keepProfile) SdkManager.getInstance().appDataViewModel.updateUserInfo("login", login.userInfo, false)
        return login.token!!
    }

    /** The main tabs on the mine tab, its profile read from the server. */
    private fun mineTab(): MainTabActivity {
        val tabs = Robolectric.buildActivity(MainTabActivity::class.java).setup().get()
        tabs.findViewById<BottomNavigationView>(R.id.bottomNav).selectedItemId = ViewIds2.tab_fourth
        awaitUntil { tabs.supportFragmentManager.findFragmentByTag("f3")?.view != null }
        return tabs
    }

    /** Opens the mine menu's Setting row and the settings page it starts. */
    private fun settingsPage(): ContentActivity {
        val tabs = mineTab()
        val menu = tabs.findViewById<RecyclerView>(R.id.rvMenu)
        menu.findViewHolderForAdapterPosition(MenuConfig.items.indexOf(MenuConfig.SETTING))!!.itemView.performClick()
        return Robolectric.buildActivity(ContentActivity::class.java, shadowOf(tabs).nextStartedActivity).setup().get()
    }

    private fun ContentActivity.clickRow(position: Int) =
        findViewById<RecyclerView>(R.id.rvSettings).findViewHolderForAdapterPosition(position)!!.itemView.performClick()

    private fun ContentActivity.page() = supportFragmentManager.findFragmentById(R.id.fragment_container)!!

    private fun textViews(view: View): List<TextView> = when (view) {
        is TextView -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { textViews(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** Clicks the confirm button of the dialog under [tag]. */
    private fun ContentActivity.confirm(tag: String) {
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = page().childFragmentManager.findFragmentByTag(tag) as DialogFragment
        textViews(dialog.dialog!!.window!!.decorView).first { it.text == getString(R.string.confirm) }.performClick()
    }

    /** Whether the login page was started since the last look. */
    private fun loginPageOpened(): Boolean = generateSequence { shadowOf(app).nextStartedActivity }
        .any { it.getStringExtra(ContentActivity.KEY_FRAGMENT_TAG) == LoginFragment2::class.java.canonicalName }

    /** The bound mobile changes with the code sent to the new number. */
    @Test
    fun changeMobile() {
        signIn("13800000013")
        ApiClient.createManagerApi().getSmsCode("86", "13900000013").execute()
        val model = UserInfoViewModel()
        model.updateMobile("13900000013", server.lastSmsCode("13900000013")!!)
        awaitUntil { model.updateState.value == 1 }
        assertEquals("13900000013", server.userProfile("13900000013").get("mobile").asString)
        assertNull(server.userProfile("13800000013"))
    }

    /**
     * An account registered with a calling code from abroad (picked on the register page)
     * reaches settings' log-out row; logging out ends the server's session and the held profile, and opens login.
     */
    @Test
    fun logOut() {
        val register = Robolectric.buildActivity(ContentActivity::class.java,
            Intent(app, ContentActivity::class.java).putExtra(ContentActivity.KEY_FRAGMENT_TAG, RegisterFragment::class.java.canonicalName)).setup().get()
        register.findViewById<View>(R.id.countryCode).performClick()
        val pickIntent = shadowOf(register).nextStartedActivity
        val pick = Robolectric.buildActivity(PickActivity::class.java, pickIntent).setup().get()
        val countries = pick.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ListView
        shadowOf(countries).performItemClick(CountryInfo.all().indexOfFirst { it.code == 1 })
        shadowOf(register).receiveResult(pickIntent, Activity.RESULT_OK, shadowOf(pick).resultIntent)
        register.findViewById<EditText>(R.id.phone).setText("5550000014")
        register.findViewById<View>(R.id.sendCode).performClick()
        awaitUntil { server.lastSmsCode("5550000014") != null }
        register.findViewById<EditText>(R.id.email).setText("ada@mail.example")
        register.findViewById<EditText>(R.id.code).setText(server.lastSmsCode("5550000014"))
        register.findViewById<CheckBox>(R.id.agreeCheckBox).isChecked = true
        register.findViewById<View>(R.id.login).performClick()
        awaitUntil { register.isFinishing }
        val token = TokenManager.getToken()!!
        mineTab()
        awaitUntil { SdkManager.getInstance().appDataViewModel.getUserInfo()?.mobile == "+15550000014" }
        val profile = UserInfoViewModel()
        profile.updateUserInfo(SdkManager.getInstance().appDataViewModel.getUserInfo()!!.apply { nickName = "Ada" })
        awaitUntil { profile.updateState.value == 1 }

        val page = settingsPage()
        page.clickRow(0)
        page.confirm("exit_dialog")
        assertFalse(TokenManager.hasToken())
        assertTrue(loginPageOpened())
        awaitUntil {
            OkHttpClient().newCall(Request.Builder().url(System.getProperty("app.server.url") + "watch/app/manage/getMinePageData")
                .header("Authorization", "Bearer $token").build()).execute().code == 401
        }
        // The next account registered on this phone starts with a profile of its own.
        ApiClient.createManagerApi().getSmsCode("86", "13800000114").execute()
        val login = LoginViewModel().apply { loginIfValid("86", "13800000114", "b@mail.example", server.lastSmsCode("13800000114")) }
        awaitUntil { login.loginResult.value == 3 }
        assertEquals("13800000114", SdkManager.getInstance().appDataViewModel.getUserInfo()!!.mobile)
        assertNull(SdkManager.getInstance().appDataViewModel.getUserInfo()!!.nickName)
    }

    /** The account page deletes the account on the server after the confirmation, then login opens. */
    @Test
    fun deleteAccount() {
        signIn("13800000015")
        val settings = settingsPage()
        settings.clickRow(0)
        val page = Robolectric.buildActivity(ContentActivity::class.java, shadowOf(settings).nextStartedActivity).setup().get()
        assertEquals("13800000015", page.findViewById<TextView>(R.id.tvMobile).text.toString())
        page.findViewById<View>(R.id.btnDeleteAccount).performClick()
        page.confirm("delete_account_dialog")
        awaitUntil { server.userProfile("13800000015") == null && !TokenManager.hasToken() }
        assertTrue(loginPageOpened())
    }

    /** WeChat Sport opens its stand-in page saying it is not available; Google Fit has no page here. */
    @Test
    fun wechatSportAndGoogleFit() {
        signIn("13800000016")
        val tabs = mineTab()
        val mine = tabs.supportFragmentManager.findFragmentByTag("f3") as MineFragment
        mine.navigate(ChartStore.GoogleFit)
        assertNull(shadowOf(tabs).nextStartedActivity)
        mine.navigate(ChartStore.WechatSport)
        val page = Robolectric.buildActivity(ContentActivity::class.java, shadowOf(tabs).nextStartedActivity).setup().get()
        assertTrue(textViews(page.window.decorView).any { it.text == page.getString(R.string.wechat_sport_unavailable) })
    }

    /** After a start the profile and the latest weight come from the local database (no server read yet). */
    @Test
    fun profileAndWeightFromDatabase() {
        signIn("13800000116", keepProfile = false)
        val cid = TokenManager.getCid()!!.toLong()
        val db = HealthDatabase.getInstance()
        // The register page's own profile (no id or times yet) comes first: with no weight kept, the weight is 0 as of now.
        UserInfoCache.save(MiviRaUserInfo().also { it.mobile = "13800000116" })
        val noWeight = AppDataViewModel(app).getWeightLiveData()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0F, noWeight.value!!.weight)
        UserInfoCache.save(MiviRaUserInfo().also { it.id = cid; it.cid = cid; it.mobile = "13800000116"; it.nickName = "Ada" })
        db.weightDao.insert(WeightData(cid, 1_000L).also { it.sn = "SN116"; it.weight = 60F })
        db.weightDao.insert(WeightData(cid, 2_000L).also { it.sn = "SN116"; it.weight = 61.5F })
        SdkManager.getInstance().appDataViewModel.saveConnectedDevice("SN116", "11:22:33:44:55:66")
        val appData = SdkManager.getInstance().appDataViewModel
        assertEquals("Ada", appData.getUserInfo()!!.nickName)
        val weight = appData.getWeightLiveData()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(61.5F, weight.value!!.weight)
    }

    /** A profile change goes up to the server and lands in the local database; the mine tab reads the server's back. */
    @Test
    fun profileSyncedWithServer() {
        signIn("13800000018")
        val model = UserInfoViewModel()
        model.updateUserInfo(model.userInfo!!.also { it.nickName = "Neo"; it.height = 180 })
        awaitUntil { model.updateState.value == 1 }
        assertEquals("Neo", server.userProfile("13800000018").get("nickName").asString)
        assertEquals(180, HealthDatabase.getInstance().UserInfoDao().getAll()[0].height)

        val changed = model.userInfo!!.also { it.nickName = "Trinity" }
        runBlocking { ApiClient.createManagerApi().updateUserInfo(MiviRaUserInfoMapper().mapper(changed, null)) }
        val tabs = mineTab()
        awaitUntil { tabs.findViewById<TextView>(R.id.tvName).text.endsWith("Trinity") }
        assertEquals("Trinity", SdkManager.getInstance().appDataViewModel.getUserInfo()!!.nickName)
    }

    /** Error path: a token the server let run out gets 401; the app drops it and the change fails. */
    @Test
    fun expiredTokenIsDropped() {
        val token = signIn("13800000019")
        server.expireToken(token)
        ApiClient.createManagerApi().getSmsCode("86", "13900000019").execute()
        val model = UserInfoViewModel()
        model.updateMobile("13900000019", server.lastSmsCode("13900000019")!!)
        awaitUntil { model.updateState.value == 2 }
        assertFalse(TokenManager.hasToken())
        assertEquals("13800000019", server.userProfile("13800000019").get("mobile").asString)
    }
}
