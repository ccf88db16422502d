/*
 * Runs the watch face flows under Robolectric against the shared test server and the singleton
 * simulated watch. setUp resets the watch to its two own faces with WATCH1 shown, turns Bluetooth
 * on and grants permissions. It also gives the active network internet, and registers five market
 * faces on the server the first time it runs. deviceTab registers a new account, opens
 * MainTabActivity, scans and connects, then waits until the face repo has read both the watch and
 * the server. repository opens the face repository from the device tab, and pageOf and market
 * switch its pager. Every built activity is kept in opened so that closePages can take them down.
 */
package unnamed

import android.Manifest
import android.app.Activity
import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.jieli.component.utils.PreferencesHelper
import com.jieli.healthaide.R
import com.jieli.healthaide.TestBackend
import com.jieli.healthaide.TestBackend.awaitClock
import com.jieli.healthaide.TestBackend.awaitUntil
import com.jieli.healthaide.ui.ContentActivity
import com.jieli.jl_rcsp.impl.SimulatedWatch
import com.mivira.sdk.SdkManager
import com.yalantis.ucrop.UCrop
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.io.File

/** Watch faces: the device tab's faces and the face repository opened from it. */
@RunWith(RobolectricTestRunner::class)
class WatchFaceJobsTest {
    private val server = TestBackend.server
    private val watch = SimulatedWatch.getInstance()
    /**
     * Controllers of every activity a test builds, destroyed in closePages.
     */
    private val opened = ArrayList<ActivityController<*>>()

    companion object {
        const val FACE1 = "00000000-0000-4000-8000-000000000001"
        const val OCEAN = "0cea0000-0000-4000-8000-000000000001"
        const val FOREST = "f0e50000-0000-4000-8000-000000000002"
        const val HUGE = "4a6e0000-0000-4000-8000-000000000003"
        const val PHOTO = "d1d10000-0000-4000-8000-000000000004"
        // Guards the server registration, so the five market faces are added once rather than
        // again for each test while this companion keeps its value.
        private var served = false
    }

    /**
     * A version and uuid header line followed by kb KiB of zeros. For example, faceFile(OCEAN,
     * 120) is the header plus 122880 bytes, and the watch later reports the face message
     * "1.0.0,$OCEAN", which is the header without its newline.
     */
    private fun faceFile(uuid: String, kb: Int) = "1.0.0,$uuid\n".toByteArray() + ByteArray(kb * 1024)

    @Before
    fun setUp() {
        TestBackend.freeWatch()
        // Each test starts with the watch's own two faces, WATCH1 shown.
        watch.setCurrentFace("/WATCH1")
        // Removes every face but the watch's own two. WATCH2 is reinstalled below because some
        // tests delete or replace it.
        watch.listFaces().map { it.path }.filter { it != "/WATCH1" && it != "/WATCH2" }.forEach { watch.deleteFace(it) }
        if (watch.getFaceMessage("/WATCH2") == null) watch.installFace("WATCH2", 220 * 1024, "1.0.0", "00000000-0000-4000-8000-000000000002")
        val app = ApplicationProvider.getApplicationContext<Application>()
        // Bluetooth on and these permissions granted before any page opens, so scanning and
        // connecting need no user answers.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        shadowOf(app).grantPermissions(
            Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA
        )
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        val internet = ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) }
        // The active network reports NET_CAPABILITY_INTERNET, so the app sees itself as online
        // when it asks for server faces.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, internet)
        if (!served) {
            served = true
            // FACE1 carries the name WATCH1 and the display name "Classic One". deviceTab waits
            // for that display name to confirm that server details were merged into the watch's
            // faces.
            server.addWatchFace(FACE1, 1, "WATCH1", "Classic One", "Sport", "240*240", "", null, 0, faceFile(FACE1, 100), null)
            server.addWatchFace(OCEAN, 1, "OCEAN", "Ocean", "Sport", "240*240", "Waves", null, 0, faceFile(OCEAN, 120), null)
            server.addWatchFace(FOREST, 1, "FOREST", "Forest", "Sport", "240*240", "", null, 0, faceFile(FOREST, 80), null)
            // 17 * 1024 KiB is 17 MiB, the face faceLimitAndSpace expects to be refused as too
            // big.
            server.addWatchFace(HUGE, 1, "HUGE", "Huge", "Sport", "240*240", "", null, 0, faceFile(HUGE, 17 * 1024), null)
            // PHOTO is registered with 2 where the others have 1, and with no category. It is the
            // template photoFace finds on the repository's third page.
            server.addWatchFace(PHOTO, 2, "PHOTO", "Photo", null, "240*240", "", null, 0, faceFile(PHOTO, 60), null)
        }
    }

    @After
    fun closePages() {
        // Closes in reverse, so pages opened later go first. runCatching lets the rest close even
        // if one controller fails partway.
        opened.reversed().forEach { runCatching { it.pause().stop().destroy() } }
        // A limit set by faceLimitAndSpace is cleared so that the next test starts with 0.
        MiviRaDeviceCache.findRecordBySn(watch.serialNumber)?.device?.faceLimitNum = 0
    }

    /** The main tabs for a new account with the watch connected through the device tab's scan. */
    private fun deviceTab(mobile: String): Pair<MainTabActivity, DeviceWatchFragment> {
        // The account is made through the test server: request a code, then register with the last
        // code the server sent to that number.
        ApiClient.createManagerApi().getSmsCode("86", mobile).execute()
        val login = ApiClient.createAuthApi().register("86", mobile, "secret22", server.lastSmsCode(mobile)).execute()
        // Token and cid are stored before MainTabActivity is built, so the app's API calls carry
        // them from the start.
        TokenManager.saveToken(login.body()!!.t!!.token)
        TokenManager.saveCid(login.body()!!.t!!.cid.toString())
        PreferencesHelper.putBooleanValue(ApplicationProvider.getApplicationContext(), "KEY_POLICY_AND_USER_AGREEMENT", true)
        val tabs = Robolectric.buildActivity(MainTabActivity::class.java).also { opened.add(it) }.setup().get()
        // "f2" is the device tab's fragment tag. The tab is used only once its view exists.
        awaitUntil { tabs.supportFragmentManager.findFragmentByTag("f2")?.view != null }
        val page = tabs.supportFragmentManager.findFragmentByTag("f2") as DeviceWatchFragment
        val scan = page.scanViewModel!!
        page.startScan()
        awaitClock { scan.mScanResults.value?.isNotEmpty() == true }
        // Connects to the first scan result.
        page.connectDevice(scan.mScanResults.value!!.first())
        // The faces kept from the last connection show until this connection's read of the watch and the server has ended.
        awaitClock {
            repo()?.isLoadedFromWatch() == true && repo()!!.isLoadedFromServer() &&
                localFaces().size == watch.listFaces().size && localFaces().any { it.displayName == "Classic One" }
        }
        return tabs to page
    }

    /**
     * Null while no device record is selected.
     */
    private fun repo() = SdkManager.getInstance().watchDataViewModel.selectedRecord?.let { MiviRaFaceManager.getRepo(it) }

    /**
     * A copied snapshot of the repo's local faces, or empty when there is no repo yet.
     */
    private fun localFaces() = repo()?.repoData?.localList?.toList() ?: emptyList()

    /** The item of [list] showing [text], laid out first. */
    private fun item(list: RecyclerView, text: String): View {
        // The list is laid out at 1080 by 4000 so that it binds its child views. The match is by
        // prefix, so "Ocean" finds an item whose text starts with it.
        list.measure(0, 0); list.layout(0, 0, 1080, 4000)
        return (0 until list.childCount).map { list.getChildAt(it) }.first { texts(it).any { t -> t.startsWith(text) } }
    }

    private fun click(view: View) {
        view.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** "More" under the device tab's faces opens the face repository of the watch. */
    private fun repository(tabs: MainTabActivity, page: DeviceWatchFragment): Pair<ContentActivity, LocalWatchFaceFragment> {
        click(page.binding.btnWatchFaceMore)
        // The repository page is the activity the tab started after "More".
        val activity = Robolectric.buildActivity(ContentActivity::class.java, shadowOf(tabs).nextStartedActivity).also { opened.add(it) }.setup().get()
        // Throws unless the activity holds exactly one LocalWatchFaceFragment.
        val list = activity.supportFragmentManager.fragments.filterIsInstance<LocalWatchFaceFragment>().single()
        return activity to list
    }

    private inline fun <reified T : Fragment> pageOf(list: LocalWatchFaceFragment, index: Int): T {
        // Selecting the page is not enough on its own: the wait below ensures its child fragment
        // of type T has a view before it is returned.
        list.binding.vpWatchList.currentItem = index
        awaitUntil { list.childFragmentManager.fragments.any { it is T && it.view != null } }
        return list.childFragmentManager.fragments.filterIsInstance<T>().single()
    }

    private fun market(list: LocalWatchFaceFragment): RecyclerView {
        val market = pageOf<WatchFaceMarketFragment>(list, 0)
        val grid = market.requireView().findViewById<RecyclerView>(R.id.watchFaceRecycler)
        // Page 0 is the market, used only once the server's faces have filled its grid.
        awaitUntil { grid.adapter!!.itemCount > 0 }
        return grid
    }

    /** The watch's faces show on the device tab with the server's details; tapping one shows it on the watch. */
    @Test
    fun deviceTabListsAndSwitchesFaces() {
        val (_, page) = deviceTab("13800000057")
        // The watch's WATCH1 carries the server's display name, matched by uuid.
        assertEquals("Classic One", localFaces().first { it.uuid == FACE1 }.displayName)
        // WATCH2 is not on the server, so it has no download address.
        assertTrue(localFaces().first { it.name == "WATCH2" }.fileUrl.isNullOrEmpty())
        awaitClock { texts(page.binding.rvWatchFace).contains(page.getString(StringRes.statusCurrent)) }
        click(item(page.binding.rvWatchFace, page.getString(StringRes.statusDefault)))
        // Tapping the item labelled default makes WATCH2 current. A localStatus of 3 is what the
        // tests treat as the face shown, as faceLimitAndSpace also does.
        awaitClock { watch.currentFacePath == "/WATCH2" && localFaces().first { it.name == "WATCH2" }.localStatus == 3 }
    }

    /** A market face of the first style is downloaded and installed on the watch, and shows so after a reconnect; deleted again, the market offers to install it. */
    @Test
    fun installFromMarket() {
        val (tabs, page) = deviceTab("13800000058")
        val (_, list) = repository(tabs, page)
        val grid = market(list)
        click(item(grid, "Ocean").findViewById(R.id.tv_watch_face_status))
        // Installed but not shown, Ocean has status 2 while WATCH1 stays current.
        awaitClock { watch.getFaceMessage("/OCEAN") == "1.0.0,$OCEAN" && localFaces().any { it.uuid == OCEAN && it.localStatus == 2 } }
        assertTrue(list.childFragmentManager.findFragmentByTag(WatchFaceInstallFragment::class.java.canonicalName) == null)
        // The market tells the faces on the watch (its factory face, shown, too), also after the watch went out of range and came back.
        val statuses = { listOf("Ocean", "Classic One").map { item(market(list), it).findViewById<TextView>(R.id.tv_watch_face_status).text.toString() } }
        val onWatch = listOf(list.getString(StringRes.statusDefault), list.getString(StringRes.statusCurrent))
        assertEquals(onWatch, statuses())
        watch.disconnect()
        // The local faces clear on disconnect and must refill from the watch after the reconnect
        // below.
        awaitClock { localFaces().isEmpty() }
        AppDeviceManager.getInstance().connect(watch.device)
        awaitClock { repo()?.isLoadedFromWatch() == true && localFaces().size == watch.listFaces().size }
        assertEquals(onWatch, statuses())

        val installed = pageOf<InstalledWatchFaceFragment>(list, 1)
        // The top-bar button switches the repository to edit mode, where an installed face's
        // status button deletes it.
        click(list.binding.titleLayout.tvTopbarRight)
        click(item(installed.requireView().findViewById<RecyclerView>(R.id.recyclerView), "Ocean").findViewById(R.id.tv_watch_face_status))
        awaitClock { watch.getFaceMessage("/OCEAN") == null && localFaces().none { it.uuid == OCEAN } }
        val status = item(market(list), "Ocean").findViewById<TextView>(R.id.tv_watch_face_status)
        // Once deleted, Ocean is offered for install again, and that button installs it once more.
        assertEquals(list.getString(R.string.watch_face_install), status.text.toString())
        click(status)
        awaitClock { watch.getFaceMessage("/OCEAN") == "1.0.0,$OCEAN" && localFaces().any { it.uuid == OCEAN } }
    }

    /** The face limit: with no limit from the server the watch takes 8 faces on every visit, before and after the photo templates came; at 8 a face replaces one. */
    @Test
    fun faceLimitOnEveryVisit() {
        (3..8).forEach { watch.installFace("EXTRA$it", 10 * 1024, "1.0.0", null) }
        // The six extra faces plus WATCH1 and WATCH2 put 8 on the watch.
        val (tabs, page) = deviceTab("13800000258")
        // The first visit is opened only to wait for the photo templates. The second visit is then
        // made with them loaded.
        repository(tabs, page)
        awaitClock { repo()!!.repoData.diyList.isNotEmpty() }
        val (_, list) = repository(tabs, page)
        click(item(market(list), "Ocean").findViewById(R.id.tv_watch_face_status))
        // At 8 faces, installing Ocean opens the chooser for a face to replace rather than
        // installing.
        assertTrue(list.childFragmentManager.findFragmentByTag(ChooseFaceDialog::class.java.canonicalName) is ChooseFaceDialog)
    }

    /** The face limit's rules: at the face limit one face is replaced (not the one shown); over it a tip; a face too big for the watch is not sent. */
    @Test
    fun faceLimitAndSpace() {
        val (tabs, page) = deviceTab("13800000158")
        // A limit of 2 with two faces on the watch means Forest must replace one.
        MiviRaDeviceCache.findRecordBySn(watch.serialNumber)!!.device.faceLimitNum = 2
        val (_, list) = repository(tabs, page)
        val grid = market(list)
        click(item(grid, "Forest").findViewById(R.id.tv_watch_face_status))
        val chooser = list.childFragmentManager.findFragmentByTag(ChooseFaceDialog::class.java.canonicalName) as ChooseFaceDialog
        val shown = localFaces().first { it.localStatus == 3 }
        // The chooser leaves out the face shown, matched by display name or else by name.
        assertTrue(!texts(chooser.requireView()).contains(shown.displayName ?: shown.name))
        click(item(chooser.requireView() as ViewGroup, "WATCH2"))
        // WATCH2 is replaced by Forest, so the watch still holds 2.
        awaitClock { watch.getFaceMessage("/WATCH2") == null && watch.getFaceMessage("/FOREST") != null && localFaces().size == 2 }

        // A limit of 1 with 2 faces is over the limit. The tip names both numbers, 1 and 2, and no
        // chooser is offered.
        MiviRaDeviceCache.findRecordBySn(watch.serialNumber)!!.device.faceLimitNum = 1
        val (overActivity, over) = repository(tabs, page)
        click(item(market(over), "Ocean").findViewById(R.id.tv_watch_face_status))
        assertTrue(TestBackend.dialogTexts(overActivity.supportFragmentManager, "replace_watch_face_failed_tip_dialog")!!
            .contains(over.getString(R.string.watch_face_over_limit, 1, 2)))

        // With room under a limit of 8, the 17 MiB face is still refused, a tip shows and nothing
        // reaches the watch.
        MiviRaDeviceCache.findRecordBySn(watch.serialNumber)!!.device.faceLimitNum = 8
        val (bigActivity, big) = repository(tabs, page)
        click(item(market(big), "Huge").findViewById(R.id.tv_watch_face_status))
        awaitClock { TestBackend.dialogTexts(bigActivity.supportFragmentManager, "install_watch_face_tip") != null }
        assertTrue(watch.getFaceMessage("/HUGE") == null)
    }

    /**
     * Depth-first search for a TextView whose whole text equals text, returning that TextView
     * itself. runCatching turns a subtree without a match into null, so only a search of the whole
     * group with no match throws.
     */
    private fun item(group: ViewGroup, text: String): View =
        (0 until group.childCount).map { group.getChildAt(it) }.firstNotNullOf { child ->
            when {
                child is TextView && child.text.toString() == text -> child
                child is ViewGroup -> runCatching { item(child, text) }.getOrNull()
                else -> null
            }
        }

    /** In edit mode an installed face is deleted from the watch; the last face cannot be. */
    @Test
    fun deleteInstalledFace() {
        val (tabs, page) = deviceTab("13800000059")
        val (_, list) = repository(tabs, page)
        val installed = pageOf<InstalledWatchFaceFragment>(list, 1)
        click(list.binding.titleLayout.tvTopbarRight)
        // In edit mode the top-bar button reads "done".
        assertEquals(list.getString(R.string.watch_face_edit_done), list.binding.titleLayout.tvTopbarRight.text.toString())
        val grid = installed.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        click(item(grid, "WATCH2").findViewById(R.id.tv_watch_face_status))
        awaitClock { watch.getFaceMessage("/WATCH2") == null && localFaces().none { it.name == "WATCH2" } }
        // The delete dialog must close on its own once the face is gone from both the watch and
        // the local list.
        awaitUntil { list.childFragmentManager.findFragmentByTag(DeleteWatchFaceDialog::class.java.canonicalName) == null }
    }

    /** A photo template gets a cropped photo and goes to the watch with the photo as its background. */
    @Test
    fun photoFace() {
        val (tabs, page) = deviceTab("13800000060")
        val (activity, list) = repository(tabs, page)
        // Page 2 is the photo template list.
        val diy = pageOf<PhotoDiyFragment>(list, 2)
        val grid = diy.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        awaitUntil { grid.adapter!!.itemCount > 0 }
        // Tapping a template's picture selects it, and the action button then offers a photo.
        click(item(grid, "Photo").findViewById(R.id.iv_watch_face_icon))
        val action = diy.requireView().findViewById<TextView>(R.id.actionButton)
        assertEquals(diy.getString(R.string.tab_photo), action.text.toString())
        click(action)
        val chooser = diy.childFragmentManager.fragments.filterIsInstance<com.jieli.healthaide.ui.widget.ChoosePhotoDialog>().single()
        click(chooser.requireView().findViewById(R.id.tv_select_album))
        // A 64-byte file stands in for the album pick. Its bytes are later written as the crop
        // output.
        val picked = File(activity.cacheDir, "beach.jpg").apply { writeBytes(ByteArray(64) { it.toByte() }) }
        val album = shadowOf(activity).nextStartedActivityForResult
        // The album's result is handed to the activity, which then starts the crop.
        shadowOf(activity).receiveResult(album.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
        val crop = shadowOf(activity).nextStartedActivityForResult
        // The crop width is 240, matching the template's "240*240" size.
        assertEquals(240, crop.intent.getIntExtra("crop_width", 0))
        // The test writes the crop output itself, at the path the crop intent asked for.
        val cropped = File(crop.intent.getStringExtra("output_path")!!).apply { parentFile!!.mkdirs(); writeBytes(picked.readBytes()) }
        // The result carries the crop library's output URI extra pointing at that file.
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, Uri.fromFile(cropped)))
        shadowOf(Looper.getMainLooper()).idle()
        // With a photo set, the action turns to edit, and pressing it sends the face to the watch.
        assertEquals(diy.getString(R.string.tab_edit), action.text.toString())
        click(action)
        // The face becomes current with a background whose path on the watch starts with "/BGP_".
        awaitClock { watch.currentFacePath == "/PHOTO" && watch.getCustomBackground("/PHOTO")?.startsWith("/BGP_") == true }
        // The stored record, keyed by the watch's serial number and the template uuid, keeps the
        // cropped file's path.
        assertEquals(cropped.path, CustomFaceStore.getInstance().getDao().find(watch.serialNumber, PHOTO)!!.customBgPath)
    }

    /** A tap on a market face's picture opens its details. */
    @Test
    fun faceDetails() {
        val (tabs, page) = deviceTab("13800000061")
        val (activity, list) = repository(tabs, page)
        // A tap on the picture, not the status button, starts the details activity.
        click(item(market(list), "Ocean").findViewById(R.id.iv_watch_face_icon))
        val detail = Robolectric.buildActivity(ContentActivity::class.java, shadowOf(activity).nextStartedActivity).also { opened.add(it) }.setup().get()
        assertEquals("Ocean", detail.findViewById<TextView>(R.id.tvDetailName).text.toString())
        // "Waves" is Ocean's description as registered on the server in setUp.
        assertTrue(detail.findViewById<TextView>(R.id.tvDetailInfo).text.contains("Waves"))
    }
}
