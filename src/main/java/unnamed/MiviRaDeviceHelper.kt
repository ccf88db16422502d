/*
 * Merges the device records cached locally with those fetched from the server, and offers helpers
 * for matching, scanning and unbinding. mergeRecords flags server records whose SN is marked as
 * removed offline, or whose SN matches a local record that has a different MAC. For each flagged
 * record it copies the image URL to the local record, drops the server cache entry, clears the
 * removed mark and requests unbinding. It then appends the remaining server records whose MAC is
 * not already local. mergeRecords removes items from the server list it is given.
 */
package unnamed

import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice
import android.util.Log
import com.jieli.bluetooth_connect.bean.ble.BleScanMessage
import com.jieli.bluetooth_connect.util.ConnectUtil
import com.mivira.sdk.SdkManager
import com.mivira.sdk.bean.data.WatchFuncSupport
import com.mivira.sdk.bean.device.MiviRaDevice
import com.mivira.sdk.bean.device.MiviRaDeviceRecord
import com.mivira.sdk.db.HealthDatabase

object MiviRaDeviceHelper {

    /**
     * When false, only the start line and the list sizes of a merge are logged, not each record.
     */
    private val DEBUG: Boolean = false

    private val LOG = Logger.tag("MiviRaDeviceManagerHelper")

    /**
     * Returns true when any local record has the server record's MAC, ignoring case, so "AA:BB"
     * matches "aa:bb". An empty local list gives false.
     */
    @JvmStatic
    fun isSameMac(local: ArrayList<MiviRaDeviceRecord>, tempServer: MiviRaDeviceRecord): Boolean {
        var isInvalid = false
        val mac = tempServer.device.mac
        if (local.isNotEmpty()) {
            for (tepLocal in local) {
                // Once a match is found, || skips the later equals calls, but the loop still
                // visits every entry.
                isInvalid = isInvalid || tepLocal.device.mac.equals(mac, ignoreCase = true)// 不合法的数据

            }
        }
        return isInvalid
    }

    /**
     * The address is always set. The device type is read only when the connect permission is held;
     * otherwise deviceType keeps the default of BleScanMessage.
     */
    @SuppressLint("MissingPermission")
    fun createScanMessage(device: BluetoothDevice): BleScanMessage {
        val scanMessage = BleScanMessage()
        scanMessage.edrAddr = device.address
        val sdkManager = SdkManager.getInstance()
        if (ConnectUtil.isHasConnectPermission(sdkManager.application)) {
            val deviceType = device.type
            scanMessage.deviceType = deviceType
        }
        scanMessage.connectWay = 0
        return scanMessage
    }

    /**
     * Reads the character at the feature's index in the flag string, where only '1' means
     * supported. With "0101", index 1 gives true and index 4 gives false. A null string or a
     * negative index also gives false.
     */
    fun isFunctionSupported(funcSupport: WatchFuncSupport, supportFuncStr: String?): Boolean {
        val index = funcSupport.index
        val c = supportFuncStr?.getOrNull(index) ?: '0'
        return c == '1'
    }

    /**
     * 合并本地和服务器数据
     * @param local 本地缓存的数据
     * @param server 服务器获取到的数据
     * @return 合并后的数据
     */
    fun mergeRecords(
        caller: String,
        local: ArrayList<MiviRaDeviceRecord>,
        server: ArrayList<MiviRaDeviceRecord>,
    ): ArrayList<MiviRaDeviceRecord> {
        // 服务器数据和本地 SN相同，MAC不同，以本地MAC为准
        LOG.log(Log.DEBUG, "merge by $caller")
        if (DEBUG) {
            LOG.log(Log.DEBUG, "merge local size = ${local.size}")
            for (localRecord in local) {
                LOG.log(Log.DEBUG, "localRecord : $localRecord")
            }
            LOG.log(Log.DEBUG, "merge server size = ${server.size}")
            for (serverRecord in server) {
                LOG.log(Log.DEBUG, "serverRecord : $serverRecord")
            }
        }

        // A hash set, so a server record caught by both filters below is unbound only once.
        val invalidServerRecords = hashSetOf<MiviRaDeviceRecord>()
        // 2.先找到离线解绑的数据
        val removedIdList = RemovedIdStore.getRemovedIds()
        // Matching against the removed IDs uses exact, case-sensitive contains, unlike the SN
        // comparisons below, which ignore case.
        LOG.log(Log.DEBUG, "merge removedIdList : $removedIdList")
        // 1.离线解绑的数据 ，服务器还存在，加入警惕列表
        val removedList = server.filter { record ->
            val isRemovedSN = removedIdList.contains(record.device.sn)
            return@filter isRemovedSN// 是离线解绑的数据
        }
        LOG.log(Log.DEBUG, "removedList : ${removedList.size}")
        invalidServerRecords.addAll(removedList)

        // 4.找到服务器数据和本地 SN相同，MAC不同的 在警惕列表
        val serverMacChanged = server.filter { serverItem ->
            val serverSN = serverItem.device.sn
            val serverMac = serverItem.device.mac
            // Local SN "x1" with MAC "AA" against server SN "X1" with MAC "BB" flags the server
            // record.
            val matchingLocal = local.firstOrNull { localItem ->
                serverSN.equals(localItem.device.sn, ignoreCase = true) && !serverMac.equals(
                    localItem.device.mac, ignoreCase = true
                )
            }
            matchingLocal != null
        }
        LOG.log(Log.DEBUG, "serverMacChanged : ${serverMacChanged.size}")
        invalidServerRecords.addAll(serverMacChanged)

        // 遍历警惕列表
        invalidServerRecords.forEach { serverItem ->
            val serverSN = serverItem.device.sn
            // Every flagged record is handled here, offline-removed ones included; those that also
            // have a local SN match give it their image URL. Each flagged record then leaves the
            // server cache, loses its removed mark and gets an unbind request. Its SN must be
            // non-null, or the assertion throws.
            val matchingLocal = local.firstOrNull { localItem ->
                localItem.device.sn.equals(serverSN, ignoreCase = true)
            }
            if (matchingLocal != null) {
                matchingLocal.device.imgUrl = serverItem.device.imgUrl
                LOG.log(Log.DEBUG, "SN不变MAC变的设备更新图片链接 : ${serverItem.device.imgUrl}")
            }
            // 1.删除服务器缓存
            MiviRaDeviceCache.removeServerDevice(serverItem.device)
            // 2.清除离线解绑标记
            RemovedIdStore.clearRemovedId(serverSN)
            // 3.请求解绑
            unbindDevice(serverSN!!)
        }

        // 服务器数据和本地 MAC相同的，不管 SN是否相同，以本地为准
        val resultRecords = ArrayList(local)
        // This mutates the caller's list, so flagged records never reach the result.
        server.removeAll(invalidServerRecords)
        LOG.log(Log.DEBUG, "invalidServerRecords : ${invalidServerRecords.size}")
        if (DEBUG) {
            for (serverRecord in server) {
                LOG.log(Log.DEBUG, "serverRecord : $serverRecord")
            }
        }
        // A local record wins any MAC clash, whatever the SNs.
        server.removeAll {
            val serverRecord = it
            isSameMac(local, serverRecord)
        }
        // Local records come first in their order, then the remaining server ones. Local [A] with
        // server [A', B], where A' shares A's MAC, gives [A, B].
        resultRecords.addAll(server)

        if (DEBUG) {
            LOG.log(Log.DEBUG, "merge result size = ${resultRecords.size}")
            for (resultRecord in resultRecords) {
                LOG.log(Log.DEBUG, "resultRecord : $resultRecord")
            }
            LOG.log(Log.DEBUG, "merge end $caller")
        }
        return resultRecords
    }


    /**
     * 获取已连接设备项
     */
    fun indexOfConnectedDevice(list: List<MiviRaDeviceRecord>?): Int {
        // A null or empty list, or no connected device, returns -1, the same as not found.
        if (list.isNullOrEmpty()) return -1 // 提前返回
        val connectedDevice = AppDeviceManager.getInstance().getConnectedDevice()
        connectedDevice ?: return -1
        val matcher = DeviceRecordMatcher(connectedDevice)
        // The first record the matcher accepts wins, or -1 if none does.
        val connectedDeviceIndex = list.indexOfFirst { record ->
            matcher.matches(record)
        }
        return connectedDeviceIndex
    }

    /**
     * 获取本地数据
     * @return 本地缓存的设备记录
     */
    fun getLocalRecords(): ArrayList<MiviRaDeviceRecord> {

        val deviceList = ArrayList<MiviRaDeviceRecord>()
        val userInfo = LoginManager.getLoginState()
        // The login state is a pair: first says whether a user is logged in, second holds the user
        // ID. With no login the result is empty.
        if (!userInfo.first) {
            return deviceList
        }
        val userId = userInfo.second
        val dao = HealthDatabase.getInstance().miviRaDeviceDao
        val deviceInfoList: List<MiviRaDevice>? = dao.getDevices(userId, true)
        if (!deviceInfoList.isNullOrEmpty()) {
            for (deviceInfo in deviceInfoList) {
                // Devices whose factory result or record is null are skipped. Every kept record
                // first goes through BluetoothHelper.updateDeviceRecord.
                val recordProxy = MiviRaDeviceRecordFactory.create(deviceInfo, 1)
                val miviRaDeviceRecord = recordProxy?.miviraRecord
                if (miviRaDeviceRecord != null) {
                    BluetoothHelper.updateDeviceRecord(miviRaDeviceRecord)
                    deviceList.add(miviRaDeviceRecord)
                }
            }
        }
        return deviceList
    }

    /**
     * 请求解绑
     */
    fun unbindDevice(sn: String) {
        // The call is queued and this returns immediately. Its outcome goes to
        // RemovedIdStore.RequestCallback, tagged with the SN.
        ApiClient.createDeviceApi().unbindDevice(sn)
            .enqueue(RemovedIdStore.RequestCallback("unbindDevice", sn, null, null))
    }
}
