/*
 * Keeps the app's list of watch device records and turns watch-layer events into listener
 * notifications. WatchManager reports through connectionListener. A newly added record is uploaded
 * by uploadDeviceInfo, and DeviceInfoUploadCallback then does one of two things: it saves the
 * record and confirms the add, which produces the Connected notification, or it sends the record
 * to onRecordError, which removes the device. DeviceEventDispatcher adds cache, view-model and
 * reconnect side effects to each event, then forwards it to the callbacks list, which the object
 * and its nested classes share. syncHistoryRecords builds the ordered list that the cache holds,
 * and removeDevice undoes an add across server, database, cache and Bluetooth.
 */
package unnamed

import android.database.sqlite.SQLiteFullException
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import com.mivira.sdk.SdkManager
import com.mivira.sdk.bean.device.MiviRaDevice
import com.mivira.sdk.bean.device.MiviRaDeviceInfo
import com.mivira.sdk.bean.device.MiviRaDeviceRecord
import com.mivira.sdk.db.HealthDatabase
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

object MiviRaDeviceManager {

    val TAG = Logger.tag("MiviRaRecordManager")
    private val scope = MainScope()
    val connectionManager = WatchManager
    private val handler = Handler(Looper.getMainLooper()) { msg -> handleMessage(msg) }
    private val eventDispatcher  = DeviceEventDispatcher()
    private val connectionListener = object : WatchListener {

        override fun onRecordAdded(record: MiviRaDeviceRecord) {
            eventDispatcher.onRecordAdded(record)
        }

        override fun onConnectStateChanged(
            miviraRecord: MiviRaDeviceRecord,
            btConnection: ConnectionState,
        ) {
            // A Connected report from the watch layer is dropped here; listeners first see
            // Connected when saveDeviceInfo dispatches it after the info upload and
            // addDeviceConfirmed. Every other state goes straight to the dispatcher.
            if (btConnection == ConnectionState.Connected) {
                TAG.log(3, "杰理收到蓝牙连接状态, 但APP需要等待AddDeviceConfirm")
                return
            }
            eventDispatcher.onRecordUpdated(miviraRecord, btConnection)
        }
    }
    /**
     * Listeners that DeviceEventDispatcher notifies in registration order; addCallback skips any
     * listener already present by equals.
     */
    private val callbacks = ArrayList<DeviceRecordListener>()

    init {
        connectionManager.setListener(connectionListener)
        connectionManager.run {
            val entryManager = BluetoothManager.getInstance()
            addCallback(BtStateCallback())
            addCallback(WatchStateCallback(entryManager))
            addCallback(ReminderCallback(entryManager))
            addCallback(HealthCallback())
            addCallback(SleepCallback())
            addCallback(ReminderListQueryCallback())
        }
    }

    private fun handleMessage(msg: Message): Boolean {
        return true
    }

    /**
     * Merges cached and server records, orders them newest last-connection time first, then by
     * ConnectionComparator against the last connected MAC, and moves the connected record to the
     * front. For example, times A=100, B=300, C=200 sort to B, C, A; if the connected record is A
     * at index 2, the list becomes A, B, C and the index becomes 0. An index of -1 is returned
     * unchanged. The ordered list is stored in MiviRaDeviceCache before it is returned.
     */
    fun syncHistoryRecords(from: String): SyncResult {
        val localRecords = getHistoryRecords("syncHistoryRecordList by $from")
        if (localRecords.size > 1) {
            localRecords.sortWith(RecordComparator())
        }
        val newLastedMac: String? = SdkManager.getInstance().appDataViewModel.lastConnectedMac
        // This runs after the time sort; sortWith is stable, so the time order stays where
        // ConnectionComparator ties.
        localRecords.sortWith(ConnectionComparator(newLastedMac))
        var connectedRecordIndex = findBestRecordIndex(localRecords)
        // 把当前连接的设备移到列表首位
        if (!localRecords.isEmpty() && connectedRecordIndex != -1 && connectedRecordIndex != 0) {
            val result = localRecords.removeAt(connectedRecordIndex)
            localRecords.add(0, result)
            connectedRecordIndex = 0
        }
        MiviRaDeviceCache.setRecords(localRecords)
        return SyncResult(localRecords, connectedRecordIndex)
    }

    fun getHistoryRecords(tag: String): ArrayList<MiviRaDeviceRecord> {
        val cachedRecords = cachedRecords
        val dbDeviceList = databaseRecords
        return MiviRaDeviceHelper.mergeRecords(tag, cachedRecords, dbDeviceList)
    }

    private val cachedRecords: ArrayList<MiviRaDeviceRecord>
        get() = MiviRaDeviceHelper.getLocalRecords()

    /**
     * Read from MiviRaDeviceCache's server records on every access, so each getHistoryRecords call
     * merges a fresh list.
     */
    private val databaseRecords: ArrayList<MiviRaDeviceRecord>
        get() = MiviRaDeviceCache.getServerRecords()

    /**
     * Orders newest latestConnectedTime first by swapping the arguments to compareValues; a null
     * time, if one occurs, sorts after all non-null ones.
     */
    class RecordComparator : Comparator<MiviRaDeviceRecord> {
        override fun compare(
            l: MiviRaDeviceRecord,
            r: MiviRaDeviceRecord,
        ): Int {
            return compareValues(r.device.latestConnectedTime, l.device.latestConnectedTime)
        }
    }

    fun findBestRecordIndex(localRecords: List<MiviRaDeviceRecord>): Int {
        return MiviRaDeviceHelper.indexOfConnectedDevice(localRecords)
    }

    /**
     * Mutates the shared record in place and then announces it, so listeners read the new battery
     * level from the record itself.
     */
    fun updateBattery(record: MiviRaDeviceRecord, battery: Int) {
        record.battery = battery
        eventDispatcher.onResult(RecordEvent.Battery(record))
    }

    /**
     * Listeners get onStart only when refreshServerDevices returns true; false or null leaves them
     * unnotified. The method is synchronized on the object, so concurrent refreshes run one at a
     * time.
     */
    @Synchronized
    fun notifyDevicesUpdated(v2Devices: List<MiviRaDevice>) {
        if (MiviRaDeviceCache.refreshServerDevices(v2Devices) == true) {
            eventDispatcher.onStart()
        }
    }

    /**
     * Runs on the main-thread scope, and a null result ends the query silently. The server
     * firmware fields and the must-upgrade flag come only from the first part of the pair. When
     * only the second part is present, an UpgradeAvailable event is still sent, with the flag
     * false.
     */
    private fun queryDeviceUpgradeInfoKt(record: MiviRaDeviceRecord) {
        scope.launch {
            val jieliEntry = BluetoothManager.getInstance()
            val result = UpgradeRepository.queryUpgradeConfigs(jieliEntry!!, record) ?: return@launch
            val globalConfigCallbackData = result.first
            val systemWrapper = result.second
            var mustUpgradeFirmware = false
            globalConfigCallbackData?.let {
                record.firmwareVersionCodeServer = it.versionCode.toInt()
                record.firmwareVersionNameServer = it.apkVersion
                mustUpgradeFirmware = it.isMustFlag
            }
            if (globalConfigCallbackData != null || systemWrapper != null) {
                val upgradeEvent = RecordEvent.UpgradeAvailable(record, mustUpgradeFirmware)
                eventDispatcher.onResult(upgradeEvent)
            }
        }
    }

    fun getDeviceRecord(mac: String?): MiviRaDeviceRecord? {
        return MiviRaDeviceCache.
        findRecordByMac(mac) ?: return null
    }

    fun getRecordBySn(sn: String?): MiviRaDeviceRecord? {
        return MiviRaDeviceCache.
        findRecordBySn(sn)
    }

    fun notifyDevicesChanged() {
        eventDispatcher.onStop()
    }

    /**
     * The watch layer may report a patch MAC for the connection MAC. When the two differ, a copy
     * carrying the patch MAC is uploaded, so the record's own device keeps its connection MAC. The
     * callback gets the original device and connection MAC either way.
     */
    private fun uploadDeviceInfo(record: MiviRaDeviceRecord) {
        val device: MiviRaDevice = record.device ?: return
        val deviceSn = device.sn
        val connMac = device.mac
        val patchMac: String = connectionManager.getDeviceInfo(connMac)
        val connEqualsPatch: Boolean = TextUtils.equals(connMac, patchMac)
        // 连接MAC与补丁MAC不同时, 上报补丁MAC
        val correctedDevice = if (connEqualsPatch) {
            device
        } else {
            TAG.log(3, "OTA_Patch conn = $connMac, patch = $patchMac")
            val copy = device.copy()
            copy.mac = patchMac
            copy
        }
        ApiClient.createDeviceApi().uploadDevice(correctedDevice).enqueue(DeviceInfoUploadCallback(deviceSn, connMac, device, record))
    }

    /**
     * Undoes an add in this order: app-side last-connected and deleted-device markers, reconnect
     * cancel, server unbind, SyncScheduler, database, cache, listeners via onStop, Bluetooth, then
     * the watch layer. The server unbind runs asynchronously with its own callback, so h.onSuccess
     * is called before the server has answered. Does nothing when the record has no device.
     */
    fun removeDevice(record: MiviRaDeviceRecord, h: RemoveResultCallback?) {
        val device = record.device ?: return
        val servedSn = device.sn
        val connMac = device.mac
        SdkManager.getInstance().appDataViewModel.clearLastConnectedDevice(connMac)
        SdkManager.getInstance().appDataViewModel.saveDeleteDevice(servedSn!!, connMac)
        SdkManager.getInstance().appLifecycleObserver.cancelReconnect()
        val resultTag = "-removeDeviceMsg- sn = $servedSn"
        TAG.log(3, resultTag)
        val unbindServerCallback = RemoveCallback("unbind")
        unbindServerRecord(record, unbindServerCallback)
        val jieliEntry = SyncScheduler
        jieliEntry.clearDevice(connMac)
        val dao = HealthDatabase.getInstance().miviRaDeviceDao
        // The row is kept and written with isValid false rather than deleted; saveDeviceInfo sets
        // it back to true when the device is added again.
        device.isValid = false
        val dbCountMsg = "更新数据库Device列表 by 删除 = " + dao.insertOrUpdate(device) + " : " + device
        TAG.log(3, dbCountMsg)
        MiviRaDeviceCache.removeServerDevice(device)
        eventDispatcher.onStop()
        disconnectBluetooth(record, "DeviceManager.removeDevice : " + record.connectedDev)
        connectionManager.removeRecord(record, RemoveCallback("jieli.removeDevice"))
        h?.onSuccess(record)
    }

    /**
     * Does nothing, and never calls h, when the record has no device or the device has no serial
     * number.
     */
    fun unbindServerRecord(record: MiviRaDeviceRecord, h: RemoveResultCallback?) {
        val deviceSn = record.device?.sn ?: return
        ApiClient.createDeviceApi().unbindDevice(deviceSn)
            .enqueue(RemovedIdStore.RequestCallback("unbindServerRecord", deviceSn, record, h))
    }

    /**
     * The dispatcher is told of the disconnect even for a null record, in which case it only logs;
     * the watch layer is asked to cancel or disconnect only when a record is given.
     */
    fun handleDisconnect(record: MiviRaDeviceRecord?) {
        eventDispatcher.onRecordUpdated(record, ConnectionState.Disconnected)
        if (record == null) {
            return
        }
        connectionManager.cancelOrDisconnect(record)
    }

    fun disconnectBluetooth(record: MiviRaDeviceRecord?, reason: String) {
        TAG.log(4, "断开蓝牙 by $reason")
        BluetoothDisconnectHelper.disconnectRecord(record)
    }

    fun updateConnectState(record: MiviRaDeviceRecord, status: ReconnectHelper.Callback?) {
        connectionManager.startConnect(record, status)
    }

    /**
     * The duplicate check uses equals, so registering the same listener twice still yields one
     * notification per event.
     */
    fun addCallback(callback: DeviceRecordListener) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback)
        }
    }

    fun removeCallback(callback: DeviceRecordListener) {
        callbacks.remove(callback)
    }

    /**
     * faceLimitNum is overwritten only when positive, so 0 keeps the stored limit. Null cards
     * become empty strings, the other fields are copied as given, and type 2 also triggers
     * MiviRaTypeHandler.
     */
    private fun updateDeviceFromInfo(device: MiviRaDevice, info: MiviRaDeviceInfo) {
        val faceLimitNum = info.faceLimitNum
        if (faceLimitNum > 0) {
            device.faceLimitNum = faceLimitNum
        }
        val functionCard = info.functionCard
        device.functionCard = functionCard ?: ""
        val healthCard = info.healthCard
        device.healthCard = healthCard ?: ""
        device.miviraType = info.type
        if (info.type == 2) {
            MiviRaTypeHandler.handleType2()
        }
        device.deviceModel = info.model
        device.flashSize = info.flashSize
        device.chipModel = info.chipModel
        device.builtInWatchFaces = info.builtInWatchFaces
    }

    /**
     * Each event first gets its side effects here (upload, cache, view models, removal) and is
     * then forwarded to every listener in callbacks.
     */
    class DeviceEventDispatcher : DeviceRecordListener {
        override fun onRecordAdded(record: MiviRaDeviceRecord?) {
            val displayResult = StringBuilder().apply {
                append("MiviRaManager收到新增设备")
                append(" : ")
                append(record)
            }.toString()
            TAG.log(3, displayResult)
            if (record == null) {
                return
            }
            // A record that is already disconnected is not uploaded, so the add flow stops here
            // and listeners never get onRecordAdded for it.
            if (record.status == ConnectionState.Disconnected) {
                TAG.log(3, "MiviRaManager收到的新增设备连接已断开, 不要调用上报")
                return
            }
            uploadDeviceInfo(record)
        }

        /**
         * Connected publishes this record to the cache, sets it as SyncScheduler's current MAC and
         * as the view model's connected record, and refreshes its MiviRaFaceManager repo.
         * Disconnected resets the record and publishes null only when it is the cache's latest
         * record or no latest record exists. For example, if the latest record has MAC AA and a
         * record with MAC BB disconnects, nothing is published. A missing MAC compares as an empty
         * string. Every state, including any other, is then forwarded to listeners.
         */
        override fun onRecordUpdated(
            record: MiviRaDeviceRecord?,
            btConnection: ConnectionState,
        ) {
            TAG.log(3, "MiviRaWatchManager.onDeviceConnectStateChanged : $record : $btConnection")
            if (record == null) {
                return
            }
            val targetMac = record.device?.mac ?: ""
            // Stays null for any state other than Connected, and for a Disconnected record that is
            // not the latest, so nothing is published in those cases.
            var dr: Pair<Boolean, MiviRaDeviceRecord?>? = null
            // 连接时, 保存SN
            if (btConnection == ConnectionState.Connected) {
                dr = Pair(true, record)
                val deviceSn = record.device?.sn ?: ""
                val logTag = "保存最新连接的设备的SN : $deviceSn"
                TAG.log(6, logTag)
                SyncScheduler.setCurrentMac(targetMac)
                // The watch's pages ask the record for its device to tell it is connected.
                record.connectedDev = BluetoothManager.getInstance().connectedDevice
                SdkManager.getInstance().stockViewModel.setConnectedRecord(record)
                MiviRaFaceManager.getOrCreateRepo(record).refresh()
            }
            // 断开时, 清除SN
            else if (btConnection == ConnectionState.Disconnected) {
                DeviceRecordHelper.resetDeviceState(record)
                record.connectedDev = null
                SdkManager.getInstance().stockViewModel.clearConnectedRecord()
                val latestRecord = MiviRaDeviceCache.latestRecord
                val isLatest = if (latestRecord != null) {
                    TextUtils.equals(latestRecord.device?.mac ?: "", record.device?.mac ?: "")
                } else {
                    true
                }
                if (isLatest)
                    dr = Pair(false, null)
                SdkManager.getInstance().appLifecycleObserver.onDeviceDisconnected()
            }
            if (dr != null) {
                MiviRaDeviceCache.publishRecord(dr.second)
            }
            for (callback in callbacks) {
                callback.onRecordUpdated(record, btConnection)
            }
        }

        override fun onResult(v: RecordEvent?) {
            for (callback in callbacks) {
                callback.onResult(v)
            }
        }

        override fun onStart() {
            for (callback in callbacks) {
                callback.onStart()
            }
        }

        override fun onStop() {
            for (callback in callbacks) {
                callback.onStop()
            }
        }

        /**
         * Because the device is removed first, listeners receive onStop from removeDevice before
         * they receive this onRecordError.
         */
        override fun onRecordError(record: MiviRaDeviceRecord?, failReason: StatusResult) {
            val logResult = StringBuilder().apply {
                append("MiviRaManager 新增设备异常")
                append(" : ")
                append(record)
                append(" : ")
                append(failReason.code)
                append(" : ")
                append(failReason.message)
            }.toString()
            TAG.log(3, logResult)
            if (record != null) {
                removeDevice(record, RemoveCallback("添加设备异常后删除设备"))
            }
            for (callback in callbacks) {
                callback.onRecordError(record, failReason)
            }
        }
    }

    /**
     * connMac is the connection MAC even when a patch MAC was uploaded, and device is the record's
     * own object, which saveDeviceInfo mutates and stores.
     */
    class DeviceInfoUploadCallback(
        val deviceSn: String?,
        private val connMac: String,
        private val device: MiviRaDevice,
        private val record: MiviRaDeviceRecord,
    ) : ApiCallback<MiviRaDeviceInfo?>(
        "上报设备信息"
    ) {
        override fun onSuccess(sn: MiviRaDeviceInfo?) {
            TAG.log(3, "${name}成功 : ${sn}")
            SdkManager.getInstance().appDataViewModel.saveConnectedDevice(deviceSn!!, connMac)
            saveDeviceInfo(sn)
        }

        /**
         * An HTTP failure blocks the device only when the database has no row for its serial
         * number; otherwise the device is saved with its stored fields and no server info.
         */
        override fun onHttpError(t: Int, errMsg: String?) {
            TAG.log(3, "${name}失败 by http : $t : $errMsg")
            val existingInDb = HealthDatabase.getInstance().miviRaDeviceDao.findBySn(device.sn)
            if (existingInDb == null) {
                TAG.log(3, "${name}无此设备的缓存, 提示不可用")
                eventDispatcher.onRecordError(
                    record,
                    StatusResult.ErrorResult(
                        t,
                        errMsg ?: ""
                    )
                )
            } else {
                TAG.log(3, "${name}有此设备的缓存, 可以正常使用")
                saveDeviceInfo(null)
            }
        }

        /**
         * A server error always ends in onRecordError, which removes the device.
         */
        override fun onServerError(code: Int, data: String?) {
            TAG.log(3, "${name}失败 by server")
            eventDispatcher.onRecordError(
                record,
                StatusResult.CancelResult(code, data ?: "")
            )
        }

        private fun saveDeviceInfo(nullableEntity: MiviRaDeviceInfo?) {
            // The watch disconnected while the upload was in flight: as in onRecordAdded, a
            // disconnected record never reaches the confirm step (published, it stops reconnects).
            if (record.status == ConnectionState.Disconnected) return
            val deviceDao = HealthDatabase.getInstance().miviRaDeviceDao
            device.isValid = true
            val deviceSn = record.device?.sn ?: ""
            val deviceMac = record.device?.mac ?: ""
            // Old rows are read before the delete so the watch layer can be told about each one.
            val oldMacList = deviceDao.findDirtyRecord(deviceSn, deviceMac)
            val dirtyCount = deviceDao.deleteDirtyRecord(deviceSn, deviceMac)
            for (deviceEntity in oldMacList) {
                connectionManager.deleteDirtyDevice(deviceEntity)
            }
            if (nullableEntity != null) {
                updateDeviceFromInfo(device, nullableEntity)
            }
            // Stamping the current time puts this device first under RecordComparator on the next
            // sync.
            device.latestConnectedTime = System.currentTimeMillis()
            // If the device write fails with SQLiteFullException, the write is tried once more. If
            // the retry also throws, newCount is -1 and the rest of the method still runs.
            val newCount = try {
                deviceDao.insertOrUpdate(device)
            } catch (e: SQLiteFullException) {
                // 数据库已满时重试
                try {
                    deviceDao.insertOrUpdate(device)
                } catch (e2: Exception) {
                    TAG.logThrowable(3, "SqliteFull的补救措施仍然失败", e2)
                    -1L
                }
            }
            val sb = StringBuilder()
            sb.append("更新数据库Device列表[sn=").append(deviceSn).append(",mac=").append(deviceMac)
                .append("]: ")
            if (dirtyCount > 0) {
                sb.append("清除Dirty数据=").append(dirtyCount).append(", ")
            }
            sb.append("新增=").append(newCount).append(" : ").append(device)
            val curMsg = sb.toString()
            TAG.log(3, curMsg)
            RemovedIdStore.onDeviceAdded(deviceSn)
            // The add is confirmed to the watch layer before the Connected notification that
            // publishes the record.
            connectionManager.addDeviceConfirmed()
            eventDispatcher.onRecordUpdated(record, ConnectionState.Connected)
            for (callback in callbacks) {
                callback.onRecordAdded(record)
            }
            // The upgrade query starts only after listeners have seen the add.
            queryDeviceUpgradeInfoKt(record)
        }
    }





}
