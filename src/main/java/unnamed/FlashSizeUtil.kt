package unnamed

object FlashSizeUtil {

    /**
     * Bytes of the watch's flash kept for its own system: a twentieth of the flash size (in MB, as
     * the device record holds it); 0 when the size is unknown.
     */
    fun reservedSize(flashSize: Int): Long {
        if (flashSize <= 0) return 0L
        return flashSize * 1024L * 1024L / 20
    }

    /**
     * Where the watch-format copy of a custom background picture goes: beside the picture, named
     * BGP_ (the watch's prefix for background files) and the picture's name without extension.
     */
    fun convertedPathFor(picturePath: String): String {
        val file = java.io.File(picturePath)
        return java.io.File(file.parentFile, "BGP_" + file.nameWithoutExtension.uppercase()).path
    }
}
