/*
 * Drives the profile screens end to end under Robolectric, with TestBackend.server playing the
 * remote API and SimulatedWatch playing the device. Each test registers a new phone number through
 * the API helpers and stores the token. It then reaches a profile page either straight after
 * registration or from the fourth main tab. Activities the app starts are read off Robolectric's
 * shadows and built by hand, and results of for-result launches are fed back with receiveResult.
 * Checks read the server's stored profile, the watch's settings and toasts, mostly through
 * awaitUntil because the updates arrive asynchronously.
 */
package unnamed

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.NumberPicker
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.jieli.component.utils.PreferencesHelper
import com.jieli.healthaide.TestBackend
import com.jieli.healthaide.TestBackend.awaitUntil
import com.jieli.healthaide.ui.ContentActivity
import com.jieli.healthaide.ui.CropPhotoActivity
import com.jieli.jl_rcsp.impl.SimulatedWatch
import com.mivira.sdk.SdkManager
import com.yalantis.ucrop.UCrop
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

/** The profile pages against the replacement back end and the simulated watch. */
@RunWith(RobolectricTestRunner::class)
class ProfileJobsTest {
    /**
     * The same server object serves every test, and each test registers a different phone number
     * with it.
     */
    private val server = TestBackend.server

    /**
     * Requests an SMS code for the number under country code 86, then registers with the code the
     * server last recorded for it. The !! chain throws if the response has no body, result or
     * token.
     */
    private fun register(mobile: String): String {
        ApiClient.createManagerApi().getSmsCode("86", mobile).execute()
        val login = ApiClient.createAuthApi().register("86", mobile, "secret99", server.lastSmsCode(mobile)).execute()
        return login.body()!!.t!!.token!!
    }

    /**
     * Returns the fragment shown in fragment_container. The cast throws for any activity that
     * isn't a ContentActivity, and !! throws when no fragment is attached.
     */
    private fun page(activity: Activity): Fragment =
        (activity as ContentActivity).supportFragmentManager.findFragmentById(R.id.fragment_container)!!

    /** Logs in, opens the mine tab and taps the avatar there: the profile page opens. */
    private fun profileFromMineTab(mobile: String): ContentActivity {
        // The token and then the agreement flag are both stored before MainTabActivity is created.
        TokenManager.saveToken(register(mobile))
        PreferencesHelper.putBooleanValue(ApplicationProvider.getApplicationContext(), "KEY_POLICY_AND_USER_AGREEMENT", true)
        val tabs = Robolectric.buildActivity(MainTabActivity::class.java).setup().get()
        tabs.findViewById<BottomNavigationView>(R.id.bottomNav).selectedItemId = ViewIds2.tab_fourth
        // Waits until the app's user info holds this account's mobile, so the new user is loaded
        // before the avatar is tapped.
        awaitUntil { SdkManager.getInstance().appDataViewModel.getUserInfo()?.mobile == mobile }
        // The tab's fragment is found by its tag. Under Robolectric, tapping ivHead only records
        // the started intent, so the next lines build the profile activity from it.
        tabs.supportFragmentManager.findFragmentByTag("f3")!!.requireView().findViewById<View>(R.id.ivHead).performClick()
        val intent = shadowOf(tabs).nextStartedActivity
        val profile = Robolectric.buildActivity(ContentActivity::class.java, intent).setup().get()
        assertTrue(page(profile) is UserInfoSettingFragment)
        return profile
    }

    /**
     * Finds a row by its title string and waits until the adapter lists it. It then lays the list
     * out 1080 px wide and up to 4000 px tall so view holders exist. Without that layout pass
     * findViewHolderForAdapterPosition returns null and the !! throws, so the row must fall within
     * those 4000 px.
     */
    private fun clickRow(activity: Activity, list: Int, title: Int) {
        val rv = activity.findViewById<RecyclerView>(list)
        awaitUntil { (rv.adapter as ListItemAdapter).data.any { it.title == activity.getString(title) } }
        val position = (rv.adapter as ListItemAdapter).data.indexOfFirst { it.title == activity.getString(title) }
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST))
        rv.layout(0, 0, 1080, 4000)
        rv.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    /**
     * Waits for the newest dialog of type T among the current page's child fragments to have a
     * view, and returns that view. It is inline and reified so filterIsInstance can test for T,
     * and the lambda keeps the view in found so it outlives the wait.
     */
    private inline fun <reified T : DialogFragment> dialog(activity: Activity): View {
        var found: View? = null
        awaitUntil { found = page(activity).childFragmentManager.fragments.filterIsInstance<T>().lastOrNull()?.view; found != null }
        return found!!
    }

    /**
     * NumberPicker's value is an index into displayedValues, so the wanted number is looked up by
     * its text; a number missing from the list gives index -1. Confirm then sends the choice.
     */
    private fun pickNumber(activity: Activity, value: Int) {
        val view = dialog<NumberPickerDialog>(activity)
        val picker = view.findViewById<NumberPicker>(R.id.np_picker)
        picker.value = picker.displayedValues.indexOf(value.toString())
        view.findViewById<View>(R.id.tv_picker_confirm).performClick()
    }

    /**
     * Returns the server's stored profile for a number, read as JSON.
     */
    private fun profile(mobile: String) = server.userProfile(mobile)

    /** The first registration opens the profile page; the filled-in profile goes to the server. */
    @Test
    fun firstRegistrationCompletesProfile() {
        // With no token the app starts signed out. RegisterFragment is opened directly through the
        // fragment_tag extra, which holds its canonical class name.
        TokenManager.saveToken(null)
        val intent = Intent(ApplicationProvider.getApplicationContext(), ContentActivity::class.java)
            .putExtra("fragment_tag", RegisterFragment::class.java.canonicalName)
        val register = Robolectric.buildActivity(ContentActivity::class.java, intent).setup().get()
        register.findViewById<EditText>(R.id.phone).setText("13800000090")
        register.findViewById<View>(R.id.sendCode).performClick()
        // The code exists only after the server has handled the send request.
        awaitUntil { server.lastSmsCode("13800000090") != null }
        register.findViewById<EditText>(R.id.email).setText("neo@mail.cn")
        register.findViewById<EditText>(R.id.code).setText(server.lastSmsCode("13800000090"))
        register.findViewById<android.widget.CheckBox>(R.id.agreeCheckBox).isChecked = true
        register.findViewById<View>(R.id.login).performClick()
        // Registering finishes this activity and starts the next page, which is read from the
        // shadow below.
        awaitUntil { register.isFinishing }
        val page = Robolectric.buildActivity(ContentActivity::class.java, shadowOf(register).nextStartedActivity).setup().get()
        assertTrue(page(page) is UserInfoFragment)
        // Save starts disabled, and the check after the four rows below expects it enabled.
        assertFalse(page.findViewById<View>(R.id.btnSave).isEnabled)

        clickRow(page, R.id.rvSettings, StringResources.nickname)
        // This page launches the nickname editor for a result. The editor's result code and intent
        // are handed back by hand with receiveResult, and that is what carries the name to this
        // page.
        val forName = shadowOf(page).nextStartedActivityForResult
        val nickname = Robolectric.buildActivity(ContentActivity::class.java, forName.intent).setup().get()
        nickname.findViewById<EditText>(R.id.etNickname).setText("Neo")
        nickname.findViewById<View>(R.id.tvRight).performClick()
        shadowOf(page).receiveResult(forName.intent, shadowOf(nickname).resultCode, shadowOf(nickname).resultIntent)
        // The second item (child 1) of the gender list is tapped, and the server check below
        // expects gender 1.
        clickRow(page, R.id.rvSettings, StringResources.gender)
        ((dialog<ListPickerDialog>(page).findViewById<ViewGroup>(R.id.ll_picker_items)).getChildAt(1)).performClick()
        clickRow(page, R.id.rvSettings, StringResources.birthday)
        // The birthday is confirmed unchanged, so the saved year is the picker's starting one,
        // which the check below expects to be 1990.
        dialog<BirthDatePickerDialog>(page).findViewById<View>(R.id.tv_picker_confirm).performClick()
        clickRow(page, R.id.rvSettings, StringResources.targetStep)
        pickNumber(page, 9000)
        assertTrue(page.findViewById<View>(R.id.btnSave).isEnabled)

        // The nickname is awaited first because the update is asynchronous; the other fields are
        // then read from the same stored profile.
        page.findViewById<View>(R.id.btnSave).performClick()
        awaitUntil { profile("13800000090").get("nickName")?.asString == "Neo" }
        val saved = profile("13800000090")
        assertEquals(1, saved.get("gender").asInt)
        assertEquals(1990, saved.get("birthYear").asInt)
        assertEquals(9000, saved.get("step").asInt)
        // After saving, the page closes and starts MainTabActivity.
        awaitUntil { page.isFinishing }
        assertEquals(MainTabActivity::class.java.name, shadowOf(page).nextStartedActivity.component!!.className)
    }

    /** From the mine tab, the nickname page renames the user; height goes to the server and the watch. */
    @Test
    fun editProfileFromMineTab() {
        // The watch is connected first so that the height change can reach it.
        SimulatedWatch.getInstance().connect()
        val profile = profileFromMineTab("13800000100")
        clickRow(profile, R.id.recyclerView, StringRes.nickname)
        // The editor's intent is read from nextStartedActivity. No result is passed back here, and
        // the server already holds the new name once the editor finishes.
        val nickname = Robolectric.buildActivity(ContentActivity::class.java, shadowOf(profile).nextStartedActivity).setup().get()
        assertTrue(page(nickname) is NicknameEditFragment)
        nickname.findViewById<EditText>(R.id.etNickname).setText("Trinity")
        nickname.findViewById<View>(R.id.tvRight).performClick()
        awaitUntil { nickname.isFinishing }
        assertEquals("Trinity", profile("13800000100").get("nickName").asString)

        clickRow(profile, R.id.recyclerView, StringRes.height)
        // The height is checked on the server profile and in the watch's health settings, each
        // awaited separately.
        pickNumber(profile, 182)
        awaitUntil { profile("13800000100").get("height")?.asInt == 182 }
        awaitUntil { SimulatedWatch.getInstance().healthSettingInfo.userInfo.height.toInt() == 182 }
        // In inches the picker opens at the height converted (182 cm is 71.7 in).
        UnitManager.getInstance().setUnitType(1)
        clickRow(profile, R.id.recyclerView, StringRes.height)
        val picker = dialog<NumberPickerDialog>(profile).findViewById<NumberPicker>(R.id.np_picker)
        // 182 / 2.54 = 71.65, and the picker shows 72, so the shown value is rounded to the
        // nearest inch.
        assertEquals("72", picker.displayedValues[picker.value])
        // Unit type 0 is set back because the UnitManager instance outlives this test.
        UnitManager.getInstance().setUnitType(0)
    }

    /** Picks a picture (a file the test writes) from the album; uCrop's answer is the file it wrote. */
    private fun pickAvatar(profile: Activity): File {
        // Opens the avatar row's photo dialog and takes the album choice.
        clickRow(profile, R.id.recyclerView, StringRes.avatar)
        dialog<com.jieli.healthaide.ui.widget.ChoosePhotoDialog>(profile).findViewById<View>(R.id.tv_select_album).performClick()
        val picked = File(ApplicationProvider.getApplicationContext<android.app.Application>().cacheDir, "picked.jpg")
        picked.writeBytes(ByteArray(64) { it.toByte() })
        // The album intent is answered with the written file's Uri, after which the app starts
        // CropPhotoActivity for a result.
        val album = shadowOf(profile).nextStartedActivityForResult
        shadowOf(profile).receiveResult(album.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
        val crop = shadowOf(profile).nextStartedActivityForResult
        assertEquals(CropPhotoActivity::class.java.name, crop.intent.component!!.className)
        // The crop intent carries output_path. The test acts as the crop screen by copying the
        // picked file there and answering with UCrop.EXTRA_OUTPUT_URI pointing at it.
        val cropped = File(crop.intent.getStringExtra("output_path")!!)
        // mkdirs creates the output folder in case it is missing, and copyTo throws if the target
        // file already exists.
        cropped.parentFile!!.mkdirs()
        picked.copyTo(cropped)
        shadowOf(profile).receiveResult(crop.intent, Activity.RESULT_OK, Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, Uri.fromFile(cropped)))
        return cropped
    }

    /**
     * Returns null when the profile has no headImg or holds JSON null, so an unset avatar reads as
     * null.
     */
    private fun headImg(mobile: String) = profile(mobile).get("headImg")?.takeIf { !it.isJsonNull }?.asString

    /** A picture from the album is cropped, uploaded, and becomes the profile's avatar. */
    @Test
    fun changeAvatarFromAlbum() {
        val profile = profileFromMineTab("13800000110")
        val cropped = pickAvatar(profile)
        // The server's image value must contain the cropped file's name.
        awaitUntil { headImg("13800000110")?.contains(cropped.name) == true }
        val rows = profile.findViewById<RecyclerView>(R.id.recyclerView).adapter as ListItemAdapter
        // The first row's icon must switch to the same URL the server now holds.
        awaitUntil { rows.data.first().iconUrl == headImg("13800000110") }
    }

    /** A refused upload leaves the avatar as it was. */
    @Test
    fun refusedUploadKeepsAvatar() {
        val profile = profileFromMineTab("13800000111")
        // Expiring the token makes the server refuse the upload that follows.
        server.expireToken(TokenManager.getToken())
        pickAvatar(profile)
        // No event marks the refusal, so the test waits a fixed 1.5 s of wall time before
        // checking. headImg must then still be null, as for any new account.
        val end = System.currentTimeMillis() + 1500
        awaitUntil { System.currentTimeMillis() > end }
        assertEquals(null, headImg("13800000111"))
    }

    /** The step goal from the profile page goes to the server and the watch. */
    @Test
    fun dailyStepGoal() {
        SimulatedWatch.getInstance().connect()
        val profile = profileFromMineTab("13800000120")
        clickRow(profile, R.id.recyclerView, StringRes.step)
        // 12000 has to be among the picker's displayed values for pickNumber to find it.
        pickNumber(profile, 12000)
        awaitUntil { profile("13800000120").get("step")?.asInt == 12000 }
        // The goal is checked on both the server and the watch.
        awaitUntil { SimulatedWatch.getInstance().targetSteps == 12000 }
    }

    /** An empty nickname is refused with a message and nothing is sent. */
    @Test
    fun emptyNicknameIsRefused() {
        val profile = profileFromMineTab("13800000130")
        clickRow(profile, R.id.recyclerView, StringRes.nickname)
        val nickname = Robolectric.buildActivity(ContentActivity::class.java, shadowOf(profile).nextStartedActivity).setup().get()
        // The check runs right after the click: the refusal toast is already shown and the page
        // stays open.
        nickname.findViewById<EditText>(R.id.etNickname).setText("")
        nickname.findViewById<View>(R.id.tvRight).performClick()
        assertEquals(nickname.getString(StringResourceIds.nicknameEmpty), ShadowToast.getTextOfLatestToast())
        assertFalse(nickname.isFinishing)
    }

    /** A refused profile update (the session ran out) shows the failure and keeps the page open. */
    @Test
    fun refusedUpdateShowsFailure() {
        val profile = profileFromMineTab("13800000140")
        clickRow(profile, R.id.recyclerView, StringRes.nickname)
        val nickname = Robolectric.buildActivity(ContentActivity::class.java, shadowOf(profile).nextStartedActivity).setup().get()
        // The token is expired after the editor opens, so only the update request is refused.
        server.expireToken(TokenManager.getToken())
        nickname.findViewById<EditText>(R.id.etNickname).setText("Morpheus")
        nickname.findViewById<View>(R.id.tvRight).performClick()
        // The failure toast follows the refused request, so it is awaited.
        awaitUntil { ShadowToast.getTextOfLatestToast() == nickname.getString(AppStrings.updateUserInfoFailed) }
        assertFalse(nickname.isFinishing)
    }
}
