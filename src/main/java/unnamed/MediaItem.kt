package unnamed

import android.net.Uri

/**
 * A photo or video the camera page saved: its content uri and when it was taken (ms).
 */
data class MediaItem(val uri: Uri, val isVideo: Boolean, val dateTaken: Long)
