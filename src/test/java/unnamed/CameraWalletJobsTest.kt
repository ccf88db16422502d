/*
 * Robolectric tests that drive the camera, wallet and card-holder pages from the main tab's device
 * page, against TestBackend's server and the SimulatedWatch singleton. Each test first calls
 * deviceTab, which registers and logs in an account, opens MainTabActivity, and scans for and
 * connects the watch. The test then waits for a page the watch starts or taps a function tile
 * through openFunction. Every ActivityController built is added to opened, so closePages can tear
 * them down newest first. Photos are counted and read back through the media store provider
 * registered in setUp. QR photos reach the pages as activity results built by choosePhoto.
 */
package unnamed

import android.Manifest
import android.app.Activity
import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.content.ContentUris
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.navigation.fragment.NavHostFragment
import androidx.test.core.app.ApplicationProvider
import com.jieli.component.utils.PreferencesHelper
import com.jieli.healthaide.R
import com.jieli.healthaide.TestBackend
import com.jieli.healthaide.TestBackend.awaitClock
import com.jieli.healthaide.TestBackend.awaitUntil
import com.jieli.healthaide.TestMediaStore
import com.jieli.healthaide.ui.ContentActivity
import com.jieli.jl_rcsp.impl.SimulatedWatch
import com.mivira.fit.capture.CameraActivity
import com.mivira.fit.capture.fragments.CameraFragment
import com.mivira.fit.capture.fragments.PreviewFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

/** Camera remote and photos, wallet and card holder QR codes, from the device tab. */
@RunWith(RobolectricTestRunner::class)
class CameraWalletJobsTest {
    private val server = TestBackend.server
    private val watch = SimulatedWatch.getInstance()
    private val app = ApplicationProvider.getApplicationContext<Application>()
    /**
     * Controllers in build order; closePages walks this list reversed, so pages started later are
     * destroyed before the pages that started them.
     */
    private val opened = ArrayList<ActivityController<*>>()

    @Before
    fun setUp() {
        TestBackend.freeWatch()
        // Registers TestMediaStore under the media store authority, so the contentResolver queries
        // in photos and newestPhotoMiddle are answered by it.
        Robolectric.setupContentProvider(TestMediaStore::class.java, MediaStore.AUTHORITY)
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        // Grants camera, Bluetooth scan/connect and location before any page is built, because
        // every page in these tests is opened after setUp.
        shadowOf(app).grantPermissions(
            Manifest.permission.CAMERA, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION
        )
    }

    /**
     * Each teardown runs inside runCatching, so one controller that throws does not keep the
     * earlier ones from being destroyed.
     */
    @After
    fun closePages() = opened.reversed().forEach { runCatching { it.pause().stop().destroy() } }

    /** The device tab of a new account with the simulated watch connected. */
    private fun deviceTab(mobile: String): Pair<MainTabActivity, DeviceWatchFragment> {
        // Requests an SMS code first, so that lastSmsCode has a value to hand to register.
        ApiClient.createManagerApi().getSmsCode("86", mobile).execute()
        val login = ApiClient.createAuthApi().register("86", mobile, "secret43", server.lastSmsCode(mobile)).execute()
        // body()!! and t!! make a failed registration fail the test here, before any page is
        // opened.
        TokenManager.saveToken(login.body()!!.t!!.token)
        TokenManager.saveCid(login.body()!!.t!!.cid.toString())
        // Marks the policy agreement as accepted in preferences before the tabs activity is built.
        PreferencesHelper.putBooleanValue(app, "KEY_POLICY_AND_USER_AGREEMENT", true)
        val tabs = Robolectric.buildActivity(MainTabActivity::class.java).also { opened.add(it) }.setup().get()
        // Waits until the fragment tagged f2 has a view; reading its binding any earlier would
        // fail.
        awaitUntil { tabs.supportFragmentManager.findFragmentByTag("f2")?.view != null }
        val page = tabs.supportFragmentManager.findFragmentByTag("f2") as DeviceWatchFragment
        val scan = page.scanViewModel!!
        page.startScan()
        awaitClock { scan.mScanResults.value?.isNotEmpty() == true }
        // Connects to the first scan result; the wait above ensures the list is non-empty.
        page.connectDevice(scan.mScanResults.value!!.first())
        // Connection counts as done once a visible text in the device pager equals the connected
        // string.
        awaitClock { visibleTexts(page.binding.viewPager).contains(page.getString(StringRes.connected)) }
        return tabs to page
    }

    /** Taps the device function named [name] and opens the page it starts. */
    private fun <T : Activity> openFunction(page: DeviceWatchFragment, name: Int, type: Class<T>): T {
        val label = page.getString(name)
        val list = page.binding.rvWatchFunc
        // Measures and lays the RecyclerView out at 1080 by 4000 so it creates its item views;
        // without a layout childCount is 0 and first would throw.
        list.measure(0, 0); list.layout(0, 0, 1080, 4000)
        val item = (0 until list.childCount).map { list.getChildAt(it) }.first { visibleTexts(it).contains(label) }
        // The item row may not hold the listener itself, so clickable picks the view inside it
        // that does.
        clickable(item).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Builds the page from the intent the click started; nextStartedActivity also takes that
        // intent off the queue.
        return Robolectric.buildActivity(type, shadowOf(app).nextStartedActivity).also { opened.add(it) }.setup().get()
    }

    /**
     * Returns view if it has a listener or is a leaf; otherwise recurses into every child and
     * takes the first result with a listener. If none has one, first throws
     * NoSuchElementException.
     */
    private fun clickable(view: View): View = if (view.hasOnClickListeners() || view !is ViewGroup) view
    else (0 until view.childCount).map { clickable(view.getChildAt(it)) }.first { it.hasOnClickListeners() }

    /**
     * Runs the main looper's queued tasks after the click, so its effects are visible to the next
     * check.
     */
    private fun click(view: View) {
        view.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The photos in the camera page's folder of the media store. */
    private fun photos(): Int = app.contentResolver.query(
        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, arrayOf(MediaStore.MediaColumns.RELATIVE_PATH), null, null, null
    )!!.use { c -> generateSequence { if (c.moveToNext()) c.getString(0) else null }.count { it == "DCIM/HealthWatch/" } }

    /** The colour at the middle of the newest photo. */
    private fun newestPhotoMiddle(): Int {
        val images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        // The newest photo is taken as the row with the largest _ID; max() throws on an empty
        // store.
        val id = app.contentResolver.query(images, arrayOf(MediaStore.MediaColumns._ID), null, null, null)!!
            .use { c -> generateSequence { if (c.moveToNext()) c.getLong(0) else null }.max() }
        val photo = app.contentResolver.openInputStream(ContentUris.withAppendedId(images, id))!!.use { BitmapFactory.decodeStream(it) }
        // Integer halves pick the centre pixel, e.g. (320, 240) for a 640 by 480 photo.
        return photo.getPixel(photo.width / 2, photo.height / 2)
    }

    /**
     * The camera screens live in a NavHostFragment; its primaryNavigationFragment is the one now
     * shown, CameraFragment or PreviewFragment in these tests.
     */
    private fun cameraPage(camera: CameraActivity) =
        (camera.supportFragmentManager.findFragmentById(R.id.cameraNavHost) as NavHostFragment).childFragmentManager.primaryNavigationFragment!!

    /** The watch's shutter opens the camera page, which takes the photo and tells the watch; the watch closes the page. */
    @Test
    fun watchShutterTakesPhoto() {
        val (tabs, _) = deviceTab("13800000043")
        watch.remoteShutter(true)
        // peekNextStartedActivity leaves the intent in the queue, so nextStartedActivity on the
        // next line still gets it.
        awaitClock { shadowOf(app).peekNextStartedActivity() != null }
        val camera = Robolectric.buildActivity(CameraActivity::class.java, shadowOf(tabs).nextStartedActivity).also { opened.add(it) }.setup().get()
        // Waits until the watch holds capture result 0 before counting photos.
        awaitClock { watch.captureResult == 0 }
        assertEquals(1, photos())
        assertFalse(watch.isCameraPageOpen)
        // The front lens's photo is mirrored and keeps what the lens sees (the camera's grey frame).
        click((cameraPage(camera) as CameraFragment).binding.switchCameraButton)
        // Advances the main looper clock by one second after the lens switch, before the next
        // shutter.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        watch.remoteShutter(true)
        awaitClock { photos() == 2 }
        // Only the red channels are compared, with a tolerance of 8: GRAY's red is 136, so 128 to
        // 144 passes.
        assertEquals(Color.red(Color.GRAY).toFloat(), Color.red(newestPhotoMiddle()).toFloat(), 8f)
        watch.remoteShutter(false)
        awaitClock { camera.isFinishing }
    }

    /** Photos taken on the camera page are reviewed one by one and deleted; none left returns to the camera. */
    @Test
    fun reviewAndDeletePhotos() {
        val (_, page) = deviceTab("13800000044")
        val camera = openFunction(page, R.string.func_capture, CameraActivity::class.java)
        awaitClock { watch.isCameraPageOpen }
        val shooter = cameraPage(camera) as CameraFragment
        // Each press waits for the count to reach n + 1 (1, then 2) before the next press, so the
        // two captures don't overlap.
        repeat(2) { n ->
            click(shooter.binding.takePictureButton)
            awaitClock { photos() == n + 1 }
        }
        // Tapping the thumbnail changes the NavHost's current screen to PreviewFragment.
        click(shooter.binding.thumbnail)
        val preview = cameraPage(camera) as PreviewFragment
        val pages = preview.binding.viewPager.adapter as MediaGridAdapter
        assertEquals(2, pages.itemCount)
        click(preview.binding.btnDelete)
        // One delete must drop both the media store row and the pager page.
        awaitClock { photos() == 1 && pages.itemCount == 1 }
        click(preview.binding.btnDelete)
        // Deleting the last photo is expected to navigate back to CameraFragment.
        awaitClock { photos() == 0 && cameraPage(camera) is CameraFragment }
    }

    /** Picks entry [index] of the page's apps and hands it [picture] as the photo from the album. */
    private fun choosePhoto(page: Activity, index: Int, picture: File) {
        // Tapping a target in llQrTargets opens the ChoosePhotoDialog in the WalletFragment; the
        // card holder page is reached the same way.
        click(page.findViewById<ViewGroup>(R.id.llQrTargets).getChildAt(index))
        val holder = (page as ContentActivity).supportFragmentManager.fragments.first { it is WalletFragment }
        val dialog = holder.childFragmentManager.findFragmentByTag("ChoosePhotoDialog") as DialogFragment
        click(dialog.requireView().findViewById(R.id.tv_select_album))
        // The album tap starts an activity for result; that request's intent is answered with
        // RESULT_OK and the picture's file Uri as data.
        val request = shadowOf(page).nextStartedActivityForResult
        shadowOf(page).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture)))
    }

    /**
     * The decoded text, or a tip or error, is read from tvQrResult.
     */
    private fun result(page: Activity) = page.findViewById<TextView>(R.id.tvQrResult).text.toString()

    /** The payment code read from a photo is sent to the watch for the chosen app. */
    @Test
    fun walletSendsPaymentCode() {
        val (_, tab) = deviceTab("13800000046")
        val page = openFunction(tab, R.string.func_wallet, ContentActivity::class.java)
        val code = "https://qr.alipay.com/fkx12345"
        // Target 0 gets a picture that encodes code; awaitUntil waits until the result text shows
        // the decoded value.
        choosePhoto(page, 0, TestBackend.qrPicture(code))
        awaitUntil { result(page) == code }
        click(page.findViewById(R.id.btnQrSend))
        // The code read back from the watch with getQrCode(1, 1) and the sent toast are checked in
        // one wait.
        awaitClock { watch.getQrCode(1, 1) == code && page.getString(R.string.qr_code_sent) == ShadowToast.getTextOfLatestToast() }
        // Another app chosen and the photo dialog cancelled: nothing is left to send under it.
        click(page.findViewById<ViewGroup>(R.id.llQrTargets).getChildAt(1))
        val holder = page.supportFragmentManager.fragments.first { it is WalletFragment }
        click((holder.childFragmentManager.findFragmentByTag("ChoosePhotoDialog") as DialogFragment).requireView().findViewById(R.id.tv_cancel))
        // Cancelling is expected to reset the text to the choose tip and disable send.
        assertEquals(page.getString(R.string.qr_code_choose_tip), result(page))
        assertFalse(page.findViewById<View>(R.id.btnQrSend).isEnabled)
    }

    /** A contact card code goes to the watch; another app's code and a photo without a code are refused. */
    @Test
    fun cardHolderSendsOnlyTheAppsCard() {
        val (_, tab) = deviceTab("13800000047")
        val page = openFunction(tab, R.string.func_card_holder, ContentActivity::class.java)
        // The expected not-matched message is formatted with this label.
        val wechat = page.getString(R.string.menu_message)
        // A code from another app is shown as not matched, and send stays disabled.
        choosePhoto(page, 0, TestBackend.qrPicture("https://qm.qq.com/q/abc"))
        awaitUntil { result(page) == page.getString(R.string.qr_code_not_matched, wechat) }
        assertFalse(page.findViewById<View>(R.id.btnQrSend).isEnabled)
        // qrPicture(null) gives a photo with no code, which is expected to show qr_code_none.
        choosePhoto(page, 0, TestBackend.qrPicture(null))
        awaitUntil { result(page) == page.getString(R.string.qr_code_none) }
        val card = "https://u.wechat.com/kAbCd"
        choosePhoto(page, 0, TestBackend.qrPicture(card))
        awaitUntil { result(page) == card }
        click(page.findViewById(R.id.btnQrSend))
        // The matching card is read back from the watch with getQrCode(2, 1).
        awaitClock { watch.getQrCode(2, 1) == card }
    }
}
