package com.jieli.healthaide

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.jieli.healthaide.server.ReplacementServer
import org.robolectric.Shadows.shadowOf

/** The replacement back end on a loopback port for the tests, and waits for its answers. */
object TestBackend {
    val server: ReplacementServer by lazy {
        ReplacementServer().also {
            it.start(0)
            System.setProperty("app.server.url", "http://127.0.0.1:${it.port}/")
        }
    }

    /** Runs the main looper until [done] holds (HTTP answers arrive on OkHttp's threads). */
    fun awaitUntil(timeoutMillis: Long = 10_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMillis
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
        }
    }

    /** Every text shown by the dialog fragment under [tag], or null when none is showing. */
    fun dialogTexts(fragmentManager: FragmentManager, tag: String): List<String>? {
        val dialog = fragmentManager.findFragmentByTag(tag) as? DialogFragment ?: return null
        val root = dialog.dialog?.window?.decorView ?: dialog.view ?: return null
        return texts(root)
    }

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
