/*
 * Converts each frame to a bitmap, copies its pixels into one array and averages their weighted
 * RGB luma.
 */
package unnamed

import android.graphics.Color
import android.util.Log
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy

/**
 * Works out the mean brightness (0-255) of each camera frame and logs it.
 */
class LuminosityAnalyzer : ImageAnalysis.Analyzer {

    override fun analyze(image: ImageProxy) {
        val frame = image.toBitmap()
        val pixels = IntArray(frame.width * frame.height)
        frame.getPixels(pixels, 0, frame.width, 0, 0, frame.width, frame.height)
        var sum = 0.0
        // The weights sum to 1, so white scores 255 and black 0.
        for (p in pixels) sum += 0.299 * Color.red(p) + 0.587 * Color.green(p) + 0.114 * Color.blue(p)
        // coerceAtLeast(1) avoids dividing by zero.
        Logger.tag("Capture").log(Log.VERBOSE, "Average luminosity: ${sum / pixels.size.coerceAtLeast(1)}")
        // Closing releases the frame so the next one can arrive.
        image.close()
    }
}
