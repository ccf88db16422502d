package unnamed

import com.mivira.sdk.bean.data.ApkType
import com.mivira.sdk.bean.device.MiviRaDeviceRecord
import com.mivira.sdk.bean.upgrade.NetworkUpgradeConfigResp
import com.mivira.sdk.bean.upgrade.UpgradeConfig

/**
 * Asks the server for newer packages of a connected watch: first is the firmware package, second
 * the 4G network module's package (the watch reports no module version here, so none is asked).
 */
object UpgradeRepository {
    private val logger = Logger.tag("Upgrade")

    /**
     * Null when no watch is connected or the query fails.
     */
    suspend fun queryUpgradeConfigs(
        manager: BluetoothManager,
        record: MiviRaDeviceRecord,
    ): Pair<UpgradeConfig?, NetworkUpgradeConfigResp?>? {
        manager.getConnectedDevice() ?: return null
        val device = record.device ?: return null
        return try {
            val response = ApiClient.createDeviceApi().getUpgradeMsg(
                ApkType.Firmware.code, device.miviraType, device.firmwareVersionCode, device.sn, device.mac
            )
            logger.log(3, "查询固件升级 : ${device.sn} : ${response.code} : ${response.t}")
            Pair(if (response.code == 200) response.t else null, null)
        } catch (e: Exception) {
            logger.log(6, "查询固件升级异常", e)
            null
        }
    }
}
