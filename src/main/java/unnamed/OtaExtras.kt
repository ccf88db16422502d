package unnamed

/**
 * OTA 额外信息类，用于在升级过程中传递额外信息
 */
sealed class OtaExtras {
    /**
     * A separate object from EmptyExtras, so an unset value can be told apart from having no
     * extras.
     */
    object UnspecifiedExtras: OtaExtras()

    // OTA 升级无额外信息
    object EmptyExtras: OtaExtras()

    // OTA 升级升级固件包时的额外信息
    data class FirmwareExtras(
        var isAfterNeedReconnect: Boolean,
    ): OtaExtras()

    // OTA 升级升级资源包时的额外信息
    data class ResourceExtras(
        var total: Int,
        var otaIndex: Int,
        var otaFileInfo: String, // 升级文件信息
    ): OtaExtras()
}
