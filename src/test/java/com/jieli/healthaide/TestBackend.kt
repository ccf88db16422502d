package com.jieli.healthaide

import android.os.Looper
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.jieli.healthaide.server.ReplacementServer
import com.jieli.jl_rcsp.impl.SimulatedWatch
import com.mivira.sdk.SdkManager
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import unnamed.ApiClient
import unnamed.BaseTask
import unnamed.SyncTaskScheduler
import unnamed.texts
import org.robolectric.Shadows.shadowOf
import java.awt.image.BufferedImage
import java.io.File
import java.time.Duration
import java.util.concurrent.atomic.AtomicBoolean
import javax.imageio.ImageIO

/** The replacement back end on a loopback port for the tests, and waits for its answers. */
object TestBackend {
    val server: ReplacementServer by lazy {
        ReplacementServer().also {
            it.start(0)
            System.setProperty("app.server.url", "http://127.0.0.1:${it.port}/")
            System.setProperty("app.websocket.url", "ws://127.0.0.1:${it.webSocketPort}/")
        }
    }

    /**
     * Runs the main looper until [done] holds (HTTP answers arrive on OkHttp's threads). The
     * wall-clock bound only ends a test that hangs: it is far above what a slow, busy machine needs.
     */
    fun awaitUntil(done: () -> Boolean) {
        val end = System.nanoTime() + Duration.ofMinutes(5).toNanos()
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            check(System.nanoTime() < end) { "timed out" }
            Thread.sleep(20)
        }
    }

    /**
     * Like [awaitUntil], with the app's clock running in steps of [step] while it waits, so that
     * the app's timers (scan, reconnect, retries, timeouts) fire. Bounded by the app's clock, which
     * a slow machine does not use up.
     */
    fun awaitClock(limit: Duration = Duration.ofMinutes(10), step: Duration = Duration.ofMillis(100), done: () -> Boolean) {
        var elapsed = Duration.ZERO
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            check(elapsed < limit) { "not reached in $limit of the app's clock" }
            shadowOf(Looper.getMainLooper()).idleFor(step)
            elapsed += step
            Thread.sleep(20)
        }
    }

    /**
     * The simulated watch disconnected, no HTTP call of an earlier test in flight, and no reconnect
     * of an earlier test's watch pending (it would take the watch in the middle of the next test):
     * the phone forgets the last watch.
     */
    fun freeWatch() {
        SimulatedWatch.getInstance().disconnect()
        // An earlier test's uploads still in flight (they carry its account's token) land first.
        val http = ApiClient.getChatClient().dispatcher
        var quiet = 0
        awaitUntil { quiet = if (http.runningCallsCount() + http.queuedCallsCount() == 0) quiet + 1 else 0; quiet >= 3 }
        SdkManager.getInstance().appDataViewModel.saveConnectedDevice("", "")
    }

    /**
     * The sync tasks queued so far have ended. A test's end drops the main looper's pending
     * messages: a task cut off there would hold the queue (one for the whole app) in the next test.
     */
    fun awaitSyncTasks() {
        val scheduler = SyncTaskScheduler.getInstance()
        val reached = AtomicBoolean()
        scheduler.submit(object : BaseTask(scheduler) {
            override fun name() = "the test's end"

            override fun start() {
                reached.set(true)
                finishListener.onFinish()
            }
        })
        awaitUntil { reached.get() }
    }

    /** Every text shown by the dialog fragment under [tag], or null when none is showing. */
    fun dialogTexts(fragmentManager: FragmentManager, tag: String): List<String>? {
        val dialog = fragmentManager.findFragmentByTag(tag) as? DialogFragment ?: return null
        val root = dialog.dialog?.window?.decorView ?: dialog.view ?: return null
        return texts(root)
    }

    /** A PNG photo of a QR code holding [text] on a white page; with no text, the page alone. */
    fun qrPicture(text: String?): File {
        val image = BufferedImage(400, 400, BufferedImage.TYPE_INT_RGB)
        val matrix = text?.let { QRCodeWriter().encode(it, BarcodeFormat.QR_CODE, 300, 300) }
        for (x in 0 until 400) for (y in 0 until 400) {
            val dark = matrix != null && x in 50 until 350 && y in 50 until 350 && matrix[x - 50, y - 50]
            image.setRGB(x, y, if (dark) 0x000000 else 0xFFFFFF)
        }
        return File.createTempFile("photo", ".png").also { ImageIO.write(image, "png", it) }
    }
}
