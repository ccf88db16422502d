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
}
