package unnamed

import com.mivira.sdk.bean.face.WatchFace

/**
 * The crop a photo face needs: the face's resolution ("W*H", 240*240 when unknown), round when
 * width and height are equal.
 */
class CropConfig(val width: Int, val height: Int) {
    val isCircle: Boolean
        get() = width == height

    companion object {
        fun from(face: WatchFace?): CropConfig {
            val parts = face?.resolution?.split("*")?.mapNotNull { it.trim().toIntOrNull() }
            return if (parts != null && parts.size == 2 && parts[0] > 0 && parts[1] > 0) {
                CropConfig(parts[0], parts[1])
            } else {
                CropConfig(240, 240)
            }
        }

        fun isPlaceholder(face: WatchFace): Boolean = face.isPlaceHolder
    }
}
