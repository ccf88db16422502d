package com.jieli.healthaide.start

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import com.jieli.healthaide.server.ReplacementServer
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import kotlin.system.exitProcess

/**
 * The start command (`mvn -B test-compile exec:exec@start`): Robolectric is the app's host here.
 * It starts the replacement back end on a loopback port, points the app at it, launches the
 * activity the manifest marks MAIN/LAUNCHER with the real Application, and saves what the screen
 * shows to target/screenshots/<Activity>.png.
 */
object StartApp {
    @JvmStatic
    fun main(args: Array<String>) {
        val server = ReplacementServer()
        server.start(0)
        System.setProperty("app.server.url", "http://127.0.0.1:${server.port}/")
        System.setProperty("app.websocket.url", "ws://127.0.0.1:${server.webSocketPort}/")
        val result = JUnitCore().apply { addListener(org.junit.internal.TextListener(System.out)) }
            .run(LauncherScreen::class.java)
        server.stop()
        // Robolectric leaves non-daemon threads behind: end the JVM explicitly.
        exitProcess(if (result.wasSuccessful()) 0 else 1)
    }

    /** Draws the activity's window and any dialog on top of it into a PNG. */
    fun capture(activity: Activity, name: String): File {
        repeat(3) { shadowOf(Looper.getMainLooper()).idle() }
        val decor = activity.window.decorView
        val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        decor.draw(canvas)
        (activity as? FragmentActivity)?.supportFragmentManager?.fragments
            ?.filterIsInstance<DialogFragment>()
            ?.mapNotNull { it.dialog?.takeIf { dialog -> dialog.isShowing }?.window?.decorView }
            ?.forEach { dialogView ->
                canvas.drawARGB(0x66, 0, 0, 0)
                canvas.save()
                canvas.translate((decor.width - dialogView.width) / 2f, (decor.height - dialogView.height) / 2f)
                dialogView.draw(canvas)
                canvas.restore()
            }
        val dir = File(System.getProperty("screenshot.dir") ?: "target/screenshots").absoluteFile
        dir.mkdirs()
        val file = File(dir, "$name.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: $file (${bitmap.width}x${bitmap.height})")
        return file
    }
}

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class LauncherScreen {
    @Test
    fun launch() {
        // What the system does before the first activity: start the manifest's startup provider.
        Robolectric.setupContentProvider(androidx.startup.InitializationProvider::class.java)
        val context = ApplicationProvider.getApplicationContext<android.app.Application>()
        val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)
            ?: error("no MAIN/LAUNCHER activity in the manifest")
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<Activity>
        val activity = Robolectric.buildActivity(cls, intent).setup().get()
        StartApp.capture(activity, cls.simpleName)
    }
}
