/*
 * Robolectric tests of the AI chat page and the stock pages, each reached through openFunction.
 * openFunction registers an account, opens MainTabActivity, connects the SimulatedWatch, taps a
 * function tile and returns the Intent that tap starts. Chat tests build ChatActivity from that
 * intent, type or speak into ChatAiFragment, and read the answers from chatAdapter and from the
 * watch's chatTexts. Stock tests build ContentActivity, reach its NavHostFragment, move through
 * the list, search and info screens with clickText and addFromSearch, and check the watch's list
 * through SdkManager's stock view model. setUp seeds quotes on the shared server; closePages
 * resets the chat limit and scene and destroys the activities newest first.
 */
package unnamed

import android.Manifest
import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.test.core.app.ApplicationProvider
import com.jieli.component.utils.PreferencesHelper
import com.jieli.healthaide.R
import com.jieli.healthaide.TestBackend
import com.jieli.healthaide.TestBackend.awaitClock
import com.jieli.healthaide.ui.ContentActivity
import com.jieli.healthaide.ui.device.ai.chat.ChatActivity
import com.jieli.healthaide.ui.device.ai.chat.ChatAiFragment
import com.jieli.jl_rcsp.impl.SimulatedWatch
import com.mivira.fit.stock.StockInfoFragment
import com.mivira.fit.stock.StockListOnServerFragment
import com.mivira.fit.stock.StockListOnWatchFragment
import com.mivira.sdk.SdkManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAudioRecord
import org.robolectric.shadows.ShadowToast
import kotlin.math.sin

/** AI chat and translation and the watch's stocks, opened from the device tab. */
@RunWith(RobolectricTestRunner::class)
class ChatStockJobsTest {
    private val server = TestBackend.server
    private val watch = SimulatedWatch.getInstance()
    /**
     * Controllers in build order; closePages destroys them in reverse.
     */
    private val opened = ArrayList<ActivityController<*>>()

    @Before
    fun setUp() {
        TestBackend.freeWatch()
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        // Storage before the chat's view model is made: its speech parts need it.
        shadowOf(ApplicationProvider.getApplicationContext<Application>()).grantPermissions(
            Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        // Seeds quotes on the server; addFromSearch later finds them by the names given here.
        server.putStockQuote("sh600000", "Pudong Bank", "3050.12", "7.12", "0.71%")
        server.putStockQuote("sh600519", "Moutai", "3050.12", "1520.00", "-1.20%")
        // Adds codes sz000001 to sz000005, named Stock 1 to Stock 5 with prices 11.00 to 15.00,
        // enough to fill the five-stock limit in fiveStockLimit.
        for (i in 1..5) server.putStockQuote("sz00000$i", "Stock $i", "1900.00", "1$i.00", "0.$i%")
    }

    @After
    fun closePages() {
        // The server and ChatRequestFactory are shared across tests, and dailyQuotaUsedUp and
        // translate change them, so the limit goes back to 50 and the scene is cleared after each
        // test.
        server.setChatDailyLimit(50)
        ChatRequestFactory.clearScene()
        opened.reversed().forEach { runCatching { it.pause().stop().destroy() } }
    }

    /** Logs a new account in, opens the device tab, connects the watch and taps the function [name]. */
    private fun openFunction(mobile: String, name: Int): android.content.Intent {
        // Requests an SMS code first, so lastSmsCode has one for register.
        ApiClient.createManagerApi().getSmsCode("86", mobile).execute()
        val login = ApiClient.createAuthApi().register("86", mobile, "secret48", server.lastSmsCode(mobile)).execute()
        TokenManager.saveToken(login.body()!!.t!!.token)
        TokenManager.saveCid(login.body()!!.t!!.cid.toString())
        // Marks the policy agreement as accepted before the tabs activity is built.
        PreferencesHelper.putBooleanValue(ApplicationProvider.getApplicationContext(), "KEY_POLICY_AND_USER_AGREEMENT", true)
        val tabs = Robolectric.buildActivity(MainTabActivity::class.java).also { opened.add(it) }.setup().get()
        // Waits until the fragment tagged f2 has a view before using its binding.
        TestBackend.awaitUntil { tabs.supportFragmentManager.findFragmentByTag("f2")?.view != null }
        val page = tabs.supportFragmentManager.findFragmentByTag("f2") as DeviceWatchFragment
        page.startScan()
        awaitClock { page.scanViewModel!!.mScanResults.value?.isNotEmpty() == true }
        page.connectDevice(page.scanViewModel!!.mScanResults.value!!.first())
        // Connection counts as done once a visible text in the device pager equals the connected
        // string.
        awaitClock { texts(page.binding.viewPager).contains(page.getString(StringRes.connected)) }
        val label = page.getString(name)
        // Searches rvWatchFunc, then rvWatchMenu; a list without the label is skipped with
        // continue, and the first list that has it gets the click.
        for (list in listOf(page.binding.rvWatchFunc, page.binding.rvWatchMenu)) {
            // A layout pass is needed before the RecyclerView has item views to search.
            list.measure(0, 0); list.layout(0, 0, 1080, 4000)
            val item = (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { texts(it).contains(label) } ?: continue
            clickable(item).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            // Returns the started intent, taken off the queue, so the caller can build the
            // matching activity.
            return shadowOf(tabs).nextStartedActivity
        }
        // Neither list showed the label, so the test fails and names it.
        error("no function $label")
    }

    /**
     * Returns view if it has a listener; otherwise tries the children in order. A leaf without a
     * listener fails the ViewGroup cast, runCatching turns that into null, and the next child is
     * tried. firstNotNullOf throws if no child yields a view.
     */
    private fun clickable(view: View): View = if (view.hasOnClickListeners()) view
    else (0 until (view as ViewGroup).childCount).firstNotNullOf { runCatching { clickable(view.getChildAt(it)) }.getOrNull() }

    private fun openChat(mobile: String): ChatAiFragment {
        val chat = Robolectric.buildActivity(ChatActivity::class.java, openFunction(mobile, R.string.func_chat_ai))
            .also { opened.add(it) }.setup().get()
        // The chat fragment is taken from fragment_container once setup has run.
        return chat.supportFragmentManager.findFragmentById(R.id.fragment_container) as ChatAiFragment
    }

    private fun type(chat: ChatAiFragment, text: String) {
        // Taps the text-input toggle before filling etInput and tapping send.
        chat.binding.ivTextInput.performClick()
        chat.binding.etInput.setText(text)
        chat.binding.ivSend.performClick()
    }

    /**
     * Trimmed texts of this role in adapter order, so lastOrNull is the newest message, or null
     * before there is any.
     */
    private fun shown(chat: ChatAiFragment, role: ChatRole) =
        chat.chatAdapter.getList().filter { it.role == role }.map { it.text.trim() }

    /** A typed question and ones spoken into the watch and the phone are answered; the watch plays both sides. */
    @Test
    fun chatByTextAndVoice() {
        val chat = openChat("13800000048")
        type(chat, "hello")
        // Typed text is answered with "You said: " plus the text and a full stop.
        awaitClock { shown(chat, ChatRole.Other).lastOrNull() == "You said: hello." }
        assertEquals("hello", shown(chat, ChatRole.Me).last())
        // On the watch, the answer carries the prefix "AI: " and the question "Me: ".
        awaitClock { watch.chatTexts.contains("AI: You said: hello.") }
        assertTrue(watch.chatTexts.contains("Me: hello"))
        // A word of other letters keeps the space after it, on screen and on the watch.
        type(chat, "Quel temps fait-il à Paris")
        // Waits for the ending first and then compares the whole line, so a lost space fails as an
        // assertion rather than as a timeout.
        awaitClock { shown(chat, ChatRole.Other).last().endsWith("Paris.") }
        assertEquals("You said: Quel temps fait-il à Paris.", shown(chat, ChatRole.Other).last())
        awaitClock { watch.chatTexts.any { it.startsWith("AI: You said: Quel") } }
        assertTrue(watch.chatTexts.contains("AI: You said: Quel temps fait-il à Paris."))

        // One second of a loud tone from the watch's microphone, in 20 ms blocks.
        val pcm = ByteArray(32000)
        // Writes 16000 samples as 16-bit little-endian PCM: low byte at 2i, high byte at 2i+1.
        // That is a 440 Hz sine of amplitude 8000 at 16000 samples a second, 32000 bytes in all.
        for (i in 0 until 16000) {
            val s = (8000 * sin(i * 2 * Math.PI * 440 / 16000)).toInt()
            pcm[2 * i] = s.toByte(); pcm[2 * i + 1] = (s shr 8).toByte()
        }
        // 640-byte blocks are 320 samples, or 20 ms at 16 kHz, so the second of audio goes in 50
        // blocks.
        assertTrue(watch.speak(pcm, 640))
        // The answer names the length the app measured, 1.0 s.
        awaitClock { shown(chat, ChatRole.Other).lastOrNull() == "You said: (1.0 s of speech)." }
        assertEquals("(1.0 s of speech)", shown(chat, ChatRole.Me).last())

        // Half of it from the phone's microphone, held down on the voice button.
        shadowOf(chat.requireActivity().application).grantPermissions(Manifest.permission.RECORD_AUDIO)
        // left counts the bytes still to give. 16000 bytes is 8000 samples, half a second, which
        // matches the 0.5 s answer below.
        var left = 16000
        ShadowAudioRecord.setSource(object : ShadowAudioRecord.AudioRecordSource {
            // Copies from the start of pcm onward, e.g. a 3200-byte read copies bytes 0 to 3199
            // and leaves 12800. Returns -1 once left reaches 0.
            override fun readInByteArray(data: ByteArray, offset: Int, size: Int, blocking: Boolean): Int {
                if (left == 0) return -1
                val n = minOf(size, left)
                System.arraycopy(pcm, 16000 - left, data, offset, n)
                left -= n
                return n
            }
        })
        // The answer is awaited while the button is still held down; ACTION_UP is sent only after
        // it arrives.
        chat.binding.btnVoice.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
        awaitClock { shown(chat, ChatRole.Other).lastOrNull() == "You said: (0.5 s of speech)." }
        chat.binding.btnVoice.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0f, 0f, 0))
        // The audio source is static in Robolectric, so it is cleared before other tests run.
        ShadowAudioRecord.clearSource()
    }

    /** In the translate scene the text goes to the translation and its answer is shown. */
    @Test
    fun translate() {
        val chat = openChat("13800000049")
        // The scene is set after the page is open and is cleared by closePages.
        ChatRequestFactory.setScene(ChatScene.Translate("English"))
        type(chat, "你好")
        // The translate answer is expected to be the text prefixed with the language in brackets.
        awaitClock { shown(chat, ChatRole.Other).lastOrNull() == "[English] 你好" }
    }

    /** Past the daily quota the server refuses (10017) and the user is told so. */
    @Test
    fun dailyQuotaUsedUp() {
        val chat = openChat("13800000050")
        // A limit of 0 makes this very message over the quota; closePages restores 50.
        server.setChatDailyLimit(0)
        type(chat, "hello again")
        awaitClock { shown(chat, ChatRole.Other).lastOrNull() == ChatErrorMessages.getQuotaExceededMessage(chat.requireContext()) }
    }

    /** A blank message is not sent: the field is cleared and nothing is added or played. */
    @Test
    fun blankMessageIsNotSent() {
        val chat = openChat("13800000051")
        // Counts are taken before typing, so the checks compare with what the page and watch
        // already held, not with zero.
        val played = watch.chatTexts.size
        val messages = chat.chatAdapter.getList().size
        type(chat, "   ")
        // Runs the queued work of the send before checking that nothing changed.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("", chat.binding.etInput.text.toString())
        assertEquals(messages, chat.chatAdapter.getList().size)
        assertEquals(played, watch.chatTexts.size)
    }

    private fun stockPages(mobile: String): NavHostFragment {
        val host = Robolectric.buildActivity(ContentActivity::class.java, openFunction(mobile, R.string.func_stock))
            .also { opened.add(it) }.setup().get()
        val stock = host.supportFragmentManager.findFragmentById(R.id.fragment_container) as StockFragment
        // The stock screens sit in stockNavHost inside StockFragment, which sits in
        // ContentActivity's fragment_container.
        return stock.childFragmentManager.findFragmentById(R.id.stockNavHost) as NavHostFragment
    }

    private fun current(nav: NavHostFragment): Fragment {
        // Idles the looper first so pending navigation is done before the primary fragment is
        // read.
        shadowOf(Looper.getMainLooper()).idle()
        return nav.childFragmentManager.primaryNavigationFragment!!
    }

    private fun clickText(root: View, text: String) {
        // Lays root out at 1080 by 1920 so its lists create children, then finds depth-first the
        // first TextView whose text equals text exactly.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 1920)
        fun find(v: View): View? = when {
            v is TextView && v.text.toString() == text -> v
            v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it)) }
            else -> null
        }
        val view = find(root) ?: error("no $text")
        var target = view
        // Climbs to the nearest ancestor with a click listener; a parent that is not a View would
        // throw ClassCastException.
        while (!target.hasOnClickListeners()) target = target.parent as View
        target.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Searches [keyword], opens the result [name] and adds it to the watch. */
    private fun addFromSearch(nav: NavHostFragment, keyword: String, name: String): Fragment {
        // The add text on the current screen leads to the server search screen.
        clickText(current(nav).requireView(), nav.getString(R.string.stock_add))
        val search = current(nav) as StockListOnServerFragment
        search.binding.searchEt.setText(keyword)
        search.binding.searchBtn.performClick()
        // Waits until a search result with this exact name has loaded before tapping it.
        awaitClock { search.adapter.data.any { it.data?.name == name } }
        clickText(search.requireView(), name)
        val info = current(nav) as StockInfoFragment
        // Waits for the info screen to show the chosen name before adding.
        awaitClock { info.binding.nameTv.text.toString() == name }
        info.binding.addBtn.performClick()
        // Returns the screen shown after adding: the watch list on success, or the info screen
        // when the add is refused, as in fiveStockLimit.
        return current(nav)
    }

    /**
     * Watch stock gids in list order; value!! and data!! fail the test if the list or an entry is
     * not loaded.
     */
    private fun watchStocks() = SdkManager.getInstance().stockViewModel.getWatchStockList().value!!.map { it.data!!.gid }

    /** A stock found by search, viewed and added shows in the watch's list. */
    @Test
    fun searchViewAndAddStock() {
        val nav = stockPages("13800000052")
        // Keyword 600 appears in two seeded codes, so the result is picked by its name.
        val back = addFromSearch(nav, "600", "Moutai")
        assertTrue(back is StockListOnWatchFragment)
        assertEquals(listOf("sh600519"), watchStocks())
        // The added stock's price, 1520.00, is expected on the watch list.
        assertTrue(texts(back.requireView()).contains("1520.00"))
    }

    /** The watch's stocks are listed; deleting one removes it, the last leaves the empty view. */
    @Test
    fun removeWatchStocks() {
        val nav = stockPages("13800000053")
        addFromSearch(nav, "sh600000", "Pudong Bank")
        val list = addFromSearch(nav, "600519", "Moutai") as StockListOnWatchFragment
        assertEquals(listOf("sh600000", "sh600519"), watchStocks())
        // The first delete text on the list removes the first stock, sh600000.
        clickText(list.requireView(), nav.getString(R.string.stock_delete))
        assertEquals(listOf("sh600519"), watchStocks())
        clickText(list.requireView(), nav.getString(R.string.stock_delete))
        assertTrue(watchStocks().isEmpty())
        // With the last stock gone, the empty view must be shown.
        assertTrue(list.requireView().findViewById<View>(R.id.emptyView).isShown)
    }

    /**
     * The watch holds at most 5 stocks: a sixth is refused with the tip and the page stays. Back
     * then returns through the search page to the list, and from the list leaves the stocks.
     */
    @Test
    fun fiveStockLimit() {
        val nav = stockPages("13800000054")
        for (i in 1..5) addFromSearch(nav, "sz00000$i", "Stock $i")
        assertEquals(5, watchStocks().size)
        // The sixth add is refused, so addFromSearch returns the info screen that is still shown.
        val stay = addFromSearch(nav, "600", "Pudong Bank")
        assertTrue(stay is StockInfoFragment)
        // The tip is formatted with the limit, 5.
        assertEquals(nav.getString(R.string.stock_limit_tip, 5), ShadowToast.getTextOfLatestToast())
        assertEquals(5, watchStocks().size)
        val host = nav.requireActivity()
        // The first back leaves info for search, and the second leaves search for the list without
        // finishing the activity.
        host.onBackPressedDispatcher.onBackPressed()
        assertTrue(current(nav) is StockListOnServerFragment)
        host.onBackPressedDispatcher.onBackPressed()
        assertTrue(current(nav) is StockListOnWatchFragment)
        assertFalse(host.isFinishing)
        // A third back, from the list, finishes the hosting activity.
        host.onBackPressedDispatcher.onBackPressed()
        assertTrue(host.isFinishing)
    }
}
