/*
 * Drives the mine tab, and each page reached from it, against the shared test back end under
 * Robolectric. Class setup seeds medals and an upgrade package before any activity starts. Each
 * test registers its own mobile number and posts a profile and steps over plain HTTP, as another
 * phone would, then opens the tab activity on the fourth tab through mineTab. Helpers lay out
 * recycler views so rows get holders, build the ContentActivity from the intent last started, and
 * click dialog texts by label. Tests check both what the views show and what the server received.
 */
package unnamed

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.jieli.component.utils.PreferencesHelper
import com.jieli.healthaide.R
import com.jieli.healthaide.TestBackend
import com.jieli.healthaide.TestBackend.awaitUntil
import com.jieli.healthaide.ui.ContentActivity
import com.mivira.sdk.SdkManager
import com.mivira.sdk.bean.data.ApkType
import com.mivira.sdk.bean.data.AppType
import com.mivira.sdk.bean.ui.mine.Ranking
import com.mivira.sdk.bean.user.UserData
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.ServerSocket
import java.util.Calendar

/** The mine tab against the replacement back end, each page opened from the mine tab. */
@RunWith(RobolectricTestRunner::class)
class MineTabJobsTest {
    private val server = TestBackend.server
    /**
     * A getter, so each use asks ApplicationProvider again instead of holding a context from
     * construction time.
     */
    private val app get() = ApplicationProvider.getApplicationContext<Application>()

    companion object {
        /** The operator's content, there before the app starts (it asks for its newest version as it starts). */
        @BeforeClass
        @JvmStatic
        fun content() {
            val server = TestBackend.server
            // Every medal gets the same picture bytes; the tests check names and states, not
            // images.
            val png = TestBackend.qrPicture(null).readBytes()
            // Two step medals, at 1000 and at 1,000,000, plus one workout medal. A user with 1500
            // steps passes only the first, which is why the tests expect a medal count of 1.
            server.addMedal(1, "Steps", "First steps", "Walk 1000 steps", png, "steps", 1000, 1)
            server.addMedal(1, "Steps", "Long walk", "Walk a million steps", png, "steps", 1_000_000, 2)
            server.addMedal(2, "Workouts", "First workout", "Finish a workout", png, "workouts", 1, 3)
            // Seeded before any activity starts because the app asks for its newest version at
            // start. minePage expects the upgrade dialog this leads to.
            server.addUpgradePackage(ApkType.Android.code, AppType.NewWear.code, null, 2, "1.1.0", "app-1.1.0.apk", ByteArray(100), "new charts", false)
        }
    }

    private fun register(mobile: String): String {
        ApiClient.createManagerApi().getSmsCode("86", mobile).execute()
        // The SMS code comes from the server's record of the code it just issued; each !! fails
        // the test if the body, data or token is missing.
        return ApiClient.createAuthApi().register("86", mobile, "secret85", server.lastSmsCode(mobile)).execute().body()!!.t!!.token!!
    }

    /** What another phone of the holder of [token] sends: a profile, or the steps its watch counted. */
    private fun post(token: String, path: String, json: String) {
        // Uses its own OkHttpClient and a bearer header rather than the app's API client, so the
        // data is already on the server before the app asks for it.
        val request = Request.Builder().url(ServerConfig.BASE_URL + path).header("Authorization", "Bearer $token")
            .post(json.toRequestBody("application/json".toMediaType())).build()
        // use closes the response. check throws IllegalStateException on any non-2xx status, so a
        // failed setup call stops the test here.
        OkHttpClient().newCall(request).execute().use { check(it.isSuccessful) }
    }

    /** Registers [mobile] with [profile] and [steps] and opens the main tabs on the mine tab. */
    private fun mineTab(mobile: String, profile: String = "{}", steps: Int = 0): MainTabActivity {
        val token = register(mobile)
        // The profile is always posted, even the default empty object.
        post(token, "watch/app/manage/updateUserInfo", profile)
        // A step count of 0 or less posts no steps at all.
        if (steps > 0) post(token, "watch/app/health/uploadStep", """{"step":$steps}""")
        TokenManager.saveToken(token)
        PreferencesHelper.putBooleanValue(app, "KEY_POLICY_AND_USER_AGREEMENT", true)
        val tabs = Robolectric.buildActivity(MainTabActivity::class.java).setup().get()
        tabs.findViewById<BottomNavigationView>(R.id.bottomNav).selectedItemId = ViewIds2.tab_fourth
        // Waits for both conditions. The shared view model must hold this user's profile and not
        // one left by an earlier test, and the fourth page, tag f3, must have a view.
        awaitUntil {
            SdkManager.getInstance().appDataViewModel.getUserInfo()?.mobile == mobile &&
                tabs.supportFragmentManager.findFragmentByTag("f3")?.view != null
        }
        return tabs
    }

    /**
     * Tag f3 is the fourth tab, the one mineTab selects; !! fails the test if it is not attached.
     */
    private fun MainTabActivity.mine() = supportFragmentManager.findFragmentByTag("f3")!!

    /**
     * A ContentActivity shows its page in fragment_container; !! fails the test if nothing is
     * there.
     */
    private fun ContentActivity.page(): Fragment = supportFragmentManager.findFragmentById(R.id.fragment_container)!!

    /**
     * Robolectric does not start the intent by itself, so this builds it as a ContentActivity. It
     * fails if the activity started nothing.
     */
    private fun next(from: Activity): ContentActivity =
        Robolectric.buildActivity(ContentActivity::class.java, shadowOf(from).nextStartedActivity).setup().get()

    private fun openMenu(tabs: MainTabActivity, item: MenuItem2): ContentActivity {
        // Menu rows follow the order of MenuConfig.items, so an item's index there is its adapter
        // position. An item not in the list gives -1, and row() then fails on the missing holder.
        row(tabs.findViewById(R.id.rvMenu), MenuConfig.items.indexOf(item)).performClick()
        return next(tabs)
    }

    /** Lays [list] out on a tall page. */
    private fun layout(list: RecyclerView) {
        // Measures the list exactly 1080 px wide and at most 8000 px tall so it can lay out many
        // rows. Without measure and layout, a RecyclerView under test has no view holders at all.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 1080, list.measuredHeight)
    }

    private fun row(list: RecyclerView, position: Int): View {
        layout(list)
        // Only rows laid out within that height have a holder; any other position gives null and
        // the !! throws.
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun text(root: View, id: Int) = root.findViewById<TextView>(id).text.toString()

    /**
     * Walks the view tree depth first and collects every TextView. Buttons are included, since
     * they extend TextView.
     */
    private fun textViews(view: View): List<TextView> = when (view) {
        is TextView -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { textViews(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** Clicks the text [label] in the dialog under [tag] of [fragment]. */
    private fun clickInDialog(fragment: Fragment, tag: String, label: String) {
        var dialog: DialogFragment? = null
        // The lambda assigns dialog while it checks, and the wait ends only once the fragment
        // exists under the tag and its Dialog has been created.
        awaitUntil { dialog = fragment.childFragmentManager.findFragmentByTag(tag) as? DialogFragment; dialog?.dialog != null }
        // first throws NoSuchElementException if no text in the dialog's window equals the label.
        textViews(dialog!!.dialog!!.window!!.decorView).first { it.text.toString() == label }.performClick()
    }

    /** Greeting, gender, age, date, menu, earned medals and the newer app's notice. */
    @Test
    fun minePage() {
        // Gender 1, birth year 1990 and 1500 steps; the checks below expect gender 1 to show as
        // female.
        val tabs = mineTab("13800085001", """{"nickName":"Neo","gender":1,"birthYear":1990}""", steps = 1500)
        val mine = tabs.mine().requireView()
        // The medal count must be 1, because 1500 steps pass only the 1000-step medal. The
        // greeting is the hello resource followed by the nickname.
        awaitUntil {
            text(mine, R.id.tvMedalCount) == tabs.getString(R.string.medal_count, 1) &&
                text(mine, R.id.tvName) == tabs.getString(R.string.hello_sth) + "Neo"
        }
        val now = Calendar.getInstance()
        assertEquals(tabs.getString(R.string.female), text(mine, R.id.tvGender))
        // The expected age is the current calendar year minus 1990, with no adjustment for the
        // birthday.
        assertEquals(tabs.getString(R.string.user_age_sth, now[Calendar.YEAR] - 1990), text(mine, R.id.tvAge))
        // Calendar.MONTH counts from 0, hence the + 1.
        assertEquals(tabs.getString(R.string.today_date, now[Calendar.YEAR], now[Calendar.MONTH] + 1, now[Calendar.DAY_OF_MONTH]), text(mine, R.id.tvTime))
        assertEquals(1, mine.findViewById<RecyclerView>(R.id.rvMedal).adapter!!.itemCount)
        // The empty-state text is hidden because the earned-medal list has a row.
        assertEquals(View.GONE, mine.findViewById<View>(R.id.tvNone).visibility)
        assertEquals(MenuConfig.items.size, mine.findViewById<RecyclerView>(R.id.rvMenu).adapter!!.itemCount)

        // The upgrade dialog comes from the package seeded in content(). Confirming it starts an
        // activity whose fragment tag must name HealthFragment2.
        clickInDialog(tabs.mine(), "upgrade_apk_dialog", tabs.getString(R.string.confirm))
        val about = shadowOf(tabs).nextStartedActivity
        assertEquals(HealthFragment2::class.java.canonicalName, about.getStringExtra(ContentActivity.KEY_FRAGMENT_TAG))

        // Opened again while the server can't be reached, the page keeps the profile it has.
        var failed = false
        // Only the mine-page result matters here: failed becomes true once a load reports Failure.
        val listener = object : MineDataRepository.OnMineDataListener {
            override fun onRankingResult(state: UiState2, msg: String, medal: Ranking?) = Unit
            override fun onMinePageDataResult(state: UiState2, msg: String, serverData: UserData?) { failed = state == UiState2.Failure }
        }
        MineDataRepository.addListener(listener)
        val url = System.getProperty("app.server.url")
        // Takes a port that was free a moment ago; use closes the socket at once, so connections
        // to that address fail. The old value is restored in finally even if the wait times out.
        System.setProperty("app.server.url", ServerSocket(0).use { "http://127.0.0.1:${it.localPort}/" })
        try {
            // Recreating the activity makes the page load its data again, this time against the
            // unreachable address.
            tabs.recreate()
            awaitUntil { failed }
        } finally {
            System.setProperty("app.server.url", url)
            MineDataRepository.removeListener(listener)
        }
        // Runs pending main-looper tasks so that anything queued after the failure has run before
        // the check.
        shadowOf(Looper.getMainLooper()).idle()
        // The nickname loaded before the failure is still held in the shared view model.
        assertEquals("Neo", SdkManager.getInstance().appDataViewModel.getUserInfo()?.nickName)
    }

    /** The medal wall groups the medals by type; a medal's page says whether it was earned. */
    @Test
    fun medalWallAndDetail() {
        // 1500 steps pass the first step medal only.
        val tabs = mineTab("13800086001", steps = 1500)
        val mine = tabs.mine().requireView()
        awaitUntil { text(mine, R.id.tvMedalCount) == tabs.getString(R.string.medal_count, 1) }
        // Tapping the medal count opens the medal wall in a new ContentActivity.
        mine.findViewById<View>(R.id.tvMedalCount).performClick()
        val wall = next(tabs)
        val types = wall.findViewById<RecyclerView>(R.id.recyclerView)
        // Two rows, one per medal type seeded in content().
        awaitUntil { types.adapter!!.itemCount == 2 }
        val steps = row(types, 0)
        assertEquals("Steps", text(steps, R.id.tv_medal_type_name))
        assertEquals("Workouts", text(row(types, 1), R.id.tv_medal_type_name))

        val medals = steps.findViewById<RecyclerView>(R.id.rv_medal_list)
        // In the steps group the first medal is earned, since 1500 ≥ 1000. The second is not,
        // since 1500 < 1,000,000.
        for ((position, name, state) in listOf(Triple(0, "First steps", R.string.medal_fetched), Triple(1, "Long walk", R.string.medal_not_fetched))) {
            val cell = row(medals, position)
            assertEquals(name, text(cell, R.id.tv_medal_name))
            cell.findViewById<View>(R.id.iv_medal_icon).performClick()
            // Each icon tap starts a fresh detail activity from the wall, which next() builds.
            val detail = next(wall).page().requireView()
            assertEquals(name, text(detail, R.id.medal_name_tv))
            assertEquals(wall.getString(state), text(detail, R.id.medal_state_tv))
        }
    }

    /** My rank, the top three and the whole ranking, read a page of 20 at a time. */
    @Test
    fun stepRankingPages() {
        // Walker i posts 200,000 − 1,000·i steps, so walker 0 has 200,000 and walker 22 has
        // 178,000. The numbers run 13800087000 to 13800087022.
        for (i in 0 until 23) {
            val token = register("138000870%02d".format(i))
            post(token, "watch/app/manage/updateUserInfo", """{"nickName":"Walker $i"}""")
            post(token, "watch/app/health/uploadStep", """{"step":${200_000 - i * 1000}}""")
        }
        // 150,000 steps is below every walker's count, so this user must rank 24th.
        val tabs = mineTab("13800087100", steps = 150_000)
        val page = openMenu(tabs, MenuConfig.RANK).page().requireView()
        val mine = page.findViewById<View>(R.id.myRankLayout)
        // The wait ends only once both my rank and the top-three names are filled in.
        awaitUntil { text(mine, R.id.rankNoTv) == "24" && text(page.findViewById(R.id.rankThird), R.id.rankNameTv) == "Walker 2" }
        // With no nickname set, the name shown is the mobile number with four middle digits
        // masked: 13800087100 becomes 138****7100.
        assertEquals("138****7100", text(mine, R.id.rankNameTv))
        assertEquals("Walker 0", text(page.findViewById(R.id.rankFirst), R.id.rankNameTv))

        val list = page.findViewById<RecyclerView>(R.id.rankRecyclerView)
        val adapter = list.adapter as UserRankFragment.RankListAdapter
        // Laying the list out again binds rows near its end, which lets the paging adapter ask for
        // more. 24 rows need a second page of 20.
        awaitUntil { layout(list); adapter.itemCount >= 24 }
        val names = adapter.snapshot().items.map { it.uiName() }
        // Walkers 0 to 22 in falling step order, then this user; take(24) ignores any rows after
        // them.
        assertEquals((0 until 23).map { "Walker $it" } + "138****7100", names.take(24))
    }

    /** Picks the album's picture [number] with the feedback page's add slot, the last cell of its image grid. */
    private fun pickImage(page: ContentActivity, number: Int) {
        val grid = page.findViewById<RecyclerView>(R.id.imageList)
        // The add slot is the last cell, after the pictures picked so far.
        row(grid, grid.adapter!!.itemCount - 1).performClick()
        // Pops the pick request so that receiveResult can answer it with the same intent.
        val picker = shadowOf(page).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, picker.intent.action)
        // Answers with RESULT_OK and a content URI, as a gallery app would.
        shadowOf(page).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(picture(number)))
    }

    /** The picture [number] of a gallery app, a PNG that its provider hands out. */
    private fun picture(number: Int): Uri {
        val uri = Uri.parse("content://gallery/pictures/$number")
        // The shadow content resolver calls the supplier each time this URI is opened, so every
        // read gets a new stream over the same PNG bytes.
        shadowOf(app.contentResolver).registerInputStreamSupplier(uri) { png.inputStream() }
        return uri
    }

    /**
     * Lazy, so the picture is read once per test instance, at first use.
     */
    private val png by lazy { TestBackend.qrPicture(null).readBytes() }

    /** A type, a description, an e-mail and two photos: the photos are uploaded, then the feedback. */
    @Test
    fun feedbackWithPhotos() {
        val page = openMenu(mineTab("13800088001"), MenuConfig.FEEDBACK)
        // The chip at position 1 must reach the server as type 2, as checked below.
        row(page.findViewById(R.id.chipList), 1).performClick()
        page.findViewById<EditText>(R.id.descriptionInput).setText("The watch lost its strap")
        page.findViewById<EditText>(R.id.emailInput).setText("neo@mail.cn")
        pickImage(page, 1)
        pickImage(page, 2)
        page.findViewById<View>(R.id.submitButton).performClick()
        // The page finishing is the sign that the photo uploads and the submit went through.
        awaitUntil { page.isFinishing }
        // single picks this test's feedback by its text among any others on the server, and fails
        // if there is none or more than one.
        val sent = server.feedback().single { it.get("content").asString == "The watch lost its strap" }
        assertEquals(2, sent.get("type").asInt)
        assertEquals("neo@mail.cn", sent.get("contact").asString)
        // The photo URLs arrive in one space-separated string.
        val photos = sent.get("photos").asString.split(" ")
        assertEquals(2, photos.size)
        // Each URL is fetched, and the bytes must equal the PNG that was picked.
        for (url in photos) assertTrue(png.contentEquals(OkHttpClient().newCall(Request.Builder().url(url).build()).execute().body!!.bytes()))
    }

    /** The feedback form asks for a type and a description, and takes four photos at most. */
    @Test
    fun feedbackFormChecks() {
        val page = openMenu(mineTab("13800088002"), MenuConfig.FEEDBACK)
        val submit = page.findViewById<View>(R.id.submitButton)
        page.findViewById<EditText>(R.id.emailInput).setText("trin@mail.cn")
        page.findViewById<EditText>(R.id.descriptionInput).setText("Hello")
        // No type is chosen yet, so the type check is the one that fails, even though a
        // description is set.
        submit.performClick()
        assertEquals(page.getString(R.string.feedback_type_unselected), ShadowToast.getTextOfLatestToast())
        row(page.findViewById(R.id.chipList), 0).performClick()
        // A description of only spaces counts as empty.
        page.findViewById<EditText>(R.id.descriptionInput).setText("   ")
        submit.performClick()
        assertEquals(page.getString(R.string.feedback_description_empty), ShadowToast.getTextOfLatestToast())
        // Neither refused submit closed the page.
        assertFalse(page.isFinishing)

        for (i in 1..4) pickImage(page, i)
        val grid = page.findViewById<RecyclerView>(R.id.imageList)
        // After four pictures the grid has four cells and no add slot.
        assertEquals(4, grid.adapter!!.itemCount)
        // The last cell is now a picture, so tapping it must not start a picker. generateSequence
        // drains started-for-result intents until it gets null.
        row(grid, 3).performClick()
        assertTrue(generateSequence { shadowOf(page).nextStartedActivityForResult }.none { it.intent.action == Intent.ACTION_PICK })
        // No feedback with this test's e-mail reached the server.
        assertTrue(server.feedback().none { it.get("contact").asString == "trin@mail.cn" })
    }

    /** The usage guide lists the server's guides; a guide opens its page. */
    @Test
    fun usageGuide() {
        // The URL only needs to come back unchanged in the guide page's arguments.
        server.addGuide("Pairing the watch", ServerConfig.BASE_URL + "agreement/user")
        val page = openMenu(mineTab("13800089001"), MenuConfig.USAGE_GUIDELINE)
        val list = page.findViewById<RecyclerView>(R.id.rvGuideline)
        awaitUntil { list.adapter!!.itemCount == 1 }
        row(list, 0).performClick()
        // The guide opens as the page of a new ContentActivity, with its title and URL passed as
        // arguments.
        val guide = next(page).page()
        assertTrue(guide is WebViewFragment)
        assertEquals("Pairing the watch", guide.requireArguments().getString("title"))
        assertEquals(ServerConfig.BASE_URL + "agreement/user", guide.requireArguments().getString("url"))
    }

    /** Settings clear the cache and switch the units to imperial. */
    @Test
    fun clearCacheAndUnits() {
        val page = openMenu(mineTab("13800090001"), MenuConfig.SETTING)
        val list = page.findViewById<RecyclerView>(R.id.rvSettings)
        val rows = list.adapter as ListItemAdapter
        // Finds a settings row by its title, so order does not matter. A missing title gives -1,
        // and row() then fails.
        fun rowOf(title: Int) = row(list, rows.data.indexOfFirst { it.title == page.getString(title) })
        // A file written into the cache directory must be gone after clearing.
        val cached = File(app.cacheDir, "cached.png").apply { writeBytes(png) }
        rowOf(R.string.clean_cache).performClick()
        clickInDialog(page.page(), "clean_cache_dialog", page.getString(R.string.confirm))
        assertFalse(cached.exists())

        // The unit type starts at 0 and must be 1 after choosing imperial.
        assertEquals(0, UnitManager.getInstance().unitType)
        rowOf(R.string.unit_title).performClick()
        clickInDialog(page.page(), "select_unit_type", page.getString(R.string.unit_imperial))
        assertEquals(1, UnitManager.getInstance().unitType)
        // The unit row is looked up again, and its subtitle must now name imperial.
        assertEquals(page.getString(R.string.unit_imperial), text(rowOf(R.string.unit_title), ResourceIds.SUBTITLE))
    }

    /** The about page shows the app's version and opens the privacy policy and the user agreement. */
    @Test
    fun aboutPage() {
        val page = openMenu(mineTab("13800091001"), MenuConfig.ABOUT)
        // The expected text comes from the package info, so the check holds for any version
        // number.
        val version = app.packageManager.getPackageInfo(app.packageName, 0).versionName
        assertEquals(page.getString(R.string.version_format, version), text(page.page().requireView(), R.id.tvVersion))
        // The privacy policy is paired with agreementUrls().subtitle, and the user agreement with
        // .title.
        for ((button, title, url) in listOf(
            Triple(R.id.privacyPolicyButton, R.string.privacy_policy, ServerConfig.agreementUrls().subtitle),
            Triple(R.id.userAgreementButton, R.string.user_service, ServerConfig.agreementUrls().title)
        )) {
            page.findViewById<View>(button).performClick()
            val web = next(page).page()
            assertEquals(page.getString(title), web.requireArguments().getString("title"))
            assertEquals(url, web.requireArguments().getString("url"))
        }
    }
}
