package unnamed

/**
 * What an OTA prompt or page is about. The value travels to the OTA page in its "ota_flag"
 * argument.
 */
enum class OtaFlag(val value: Int) {
    Normal(0),
    Firmware(1),
    Resource(2),
    Network(3);

    companion object {
        /**
         * The flag for a value; an unknown value gives Normal.
         */
        @JvmStatic
        fun from(value: Int): OtaFlag = entries.firstOrNull { it.value == value } ?: Normal
    }
}
