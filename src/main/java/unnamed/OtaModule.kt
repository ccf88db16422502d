package unnamed

/**
 * The part of the watch an OTA run updates: the watch itself (firmware and resources) or its 4G
 * network module.
 */
enum class OtaModule {
    Watch,
    Network
}
