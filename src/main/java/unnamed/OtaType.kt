package unnamed

/**
 * What an OTA run is sending: Ready while the watch gets ready, then the firmware, the resource
 * files or the network module's package.
 */
enum class OtaType {
    Ready,
    Firmware,
    Resource,
    Network
}
