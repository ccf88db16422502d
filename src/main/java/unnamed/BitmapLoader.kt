package unnamed

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri

/**
 * Loads the picture behind a content or file uri; null when there is none or it cannot be read.
 */
object BitmapLoader {
    fun load(context: Context?, uri: Uri?): Bitmap? {
        if (context == null || uri == null) return null
        return try {
            context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }
        } catch (e: Exception) {
            Logger.tag("ThirdApp").log(6, "load $uri : $e")
            null
        }
    }
}
