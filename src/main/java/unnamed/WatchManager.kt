/*
 * Singleton that sits between the JieLi Bluetooth and watch layers and the SDK's listeners. On
 * first access its init block registers the discovery/connection callback and the watch callback;
 * connection changes are passed first to the reconnect helper (BluetoothDisconnectHelper.logger2)
 * and then to the DeviceStateListener, and a successful watch system init triggers a basic-info
 * read handled by DeviceInfoCallback. RCSP commands are fanned out to the registered
 * OnWatchCallback list, guarded by the WatchManager monitor. Reconnects run one task at a time:
 * startConnect refuses or joins while one is running, and cancelOrDisconnect stops it.
 */
package unnamed

import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice
import android.os.Bundle
import android.util.Log
import com.jieli.bluetooth_connect.bean.ble.BleScanMessage
import com.jieli.bluetooth_connect.interfaces.callback.BluetoothEventCallback
import com.jieli.bluetooth_connect.interfaces.callback.EdrConnectListener
import com.jieli.jl_rcsp.interfaces.watch.OnWatchCallback
import com.jieli.jl_rcsp.model.base.CommandBase
import com.mivira.sdk.bean.device.MiviRaDeviceRecord
import okhttp3.internal.toHexString

/**
 * 接管底层手表管理 WatchManager 的封装, 使其适应 Sdk.
 */
object WatchManager {

    val log = Logger.tag("WatchManager/JieLi")

    @SuppressLint("StaticFieldLeak")
    private val recordManager = AppDeviceManager.getInstance()

    private val watchManager = BluetoothManager.getInstance()

    private var listener: DeviceStateListener? = null

    // ====================================== DiscoveryCallback ================================
    // 接手底层设备查找回调
    private val btCallback = object : BluetoothEventCallback() {
        @SuppressLint("MissingPermission")
        override fun onDiscovery(device: BluetoothDevice?, message: BleScanMessage?) {
            super.onDiscovery(device, message)
            device ?: return
            Logger.tag("Discovery")
                .log(3, "-onBtDiscovery- device = $device = ${device.name}, bleScanMessage = ${DeviceConnectHelper.describeScanMessage(message)}")
            OtaAddressCache.onDeviceDiscovered(device, message)

            // 通知自动重连
            BluetoothDisconnectHelper.logger2.onDeviceDiscovered(device, message)
        }

        override fun onDiscoveryStatus(first: Boolean, second: Boolean) {
            /**
             * 扫描停止后, 若仍有剩余扫描时间, 则重新开始 BLE 扫描
             */
            if (!second) {
                val totalScanTime = BluetoothDisconnectHelper.logger2.getTotalScanTime()
                // A zero or negative remaining time ends the cycle; otherwise the scan restarts
                // with that value, so scanning repeats until getTotalScanTime stops being
                // positive.
                if (totalScanTime > 0) {
                    recordManager.getBluetoothOperator().startBLEScan(totalScanTime)
                }
            }

        }

        override fun onConnection(device: BluetoothDevice?, status: Int) {
            device ?: return

            // Status values ConnectionState does not recognise map to null and the event is
            // dropped.
            val btConnection = ConnectionState.fromValue(status) ?: return
            handleConnection(device, btConnection)
        }

        private fun handleConnection(device: BluetoothDevice, btConnection: ConnectionState) {
            Logger.tag("Connection").log(
                3,
                "-onConnection- JieLiRecordManager device = $device, status = $btConnection, isReconnecting : ${BluetoothDisconnectHelper.logger2.isReconnecting()}"
            )
            val mac = device.address
            // 先通知断线重连逻辑，再通知真实连接状态
            when (btConnection) {
                ConnectionState.Connected -> {
                    BluetoothDisconnectHelper.logger2.updateConnectionState("JieLi.onConnection", mac, true)
                }

                ConnectionState.Disconnected -> {
                    DisconnectNotifier.instance.onDisconnected()
                    EdrSyncManager.cancelSyncEdr(device)
                }

                else -> {}
            }
            // Only devices with a registered proxy reach the listener; the stored record is
            // updated before the listener is told, so it sees the refreshed record.
            val recordProxy = WatchDataProxyRegistry.findProxyByMac(mac)
            log.log(3, "recordProxy : $recordProxy")
            if (recordProxy != null) {
                val record = recordProxy.miviraRecord
                BluetoothHelper.updateDeviceRecord(record)
                listener?.onConnectStateChanged(record, btConnection)
            }
        }
    }

    // ====================================== WatchCallbacks ================================
    private val watchCallback = object : OnWatchCallback() {

        override fun onRcspInit(device: BluetoothDevice?, isInit: Boolean) {
            log.log(4, "-onRcspInit- $device isInit = $isInit")
        }

        override fun onWatchSystemInit(status: Int) {
            // The connected device is read from the manager, since this callback carries no
            // device; with none connected the status is only logged.
            val device = watchManager.connectedDevice
            log.log(4, "onWatchSystemInit : $status : $device")
            device ?: return
            val mac = device.address
            // Status 0 counts as success; failures are also reported to the reconnect helper, with
            // false.
            val success = status == 0
            BluetoothDisconnectHelper.logger2.updateConnectionState("JieLi.onWatchSystemInit", mac, success)

            if (success) {
                // 系统初始化成功后读取设备基本信息
                val name = DeviceConnectHelper.getBluetoothDeviceName(mac)
                log.log(4, "连接流程 - readBasicInfo - $mac - $name")
                readBasicInfo(mac)
            }
        }

        override fun onRcspDataCmd(
            device: BluetoothDevice?,
            base: CommandBase<*, *>?
        ) {
            // 透传 RCSP 命令
            synchronized(WatchManager) { callbacks.toList() }.forEach { it.onRcspCommand(device, base) }
        }

        private fun readBasicInfo(address: String) {
            val listener = DeviceInfoCallback(address)
            DeviceConnectHelper.readBasicInfo(address, listener)
        }
    }


    /**
     * Kotlin runs property initializers and init blocks in textual order, so btCallback and
     * watchCallback must stay above this block, and callbacks, declared below, is not yet created
     * while it runs.
     */
    init {
        recordManager.addEventCallback(btCallback)
        recordManager.getBluetoothOperator().registerBluetoothCallback(DeviceConnectHelper.mEventCallback)

        watchManager.registerOnWatchCallback(watchCallback)

        val edrManager = recordManager.getBluetoothOperator().getEdrManager()
        // The EDR connect listener is installed only if the operator returns an EDR manager;
        // otherwise EDR connect events are not forwarded.
        edrManager?.setEdrConnectListener(object : EdrConnectListener {
            override fun onConnectEdr(device: BluetoothDevice) {
                EdrSyncManager.connectEdr(device)
            }
        })
    }

    /**
     * Tells every registered watch callback that the watch system is ready by replaying
     * onWatchSystemInit with success status 0, then schedules an EDR sync.
     */
    fun addDeviceConfirmed() {
        log.log(3, "确认连接到NewEraWatch, 回调onWatchSystemInit")
        synchronized(WatchManager) { callbacks.toList() }.forEach {
            it.onWatchSystemInit(0)
        }
        syncEdr("addDeviceConfirmed")
    }

    fun syncEdr(caller: String) {
        val isWatchSystemOk = watchManager.isWatchSystemOk
        val connectedDevice = watchManager.connectedDevice
        val isConnected = recordManager.isConnected()
        // With no connected device nothing is scheduled; every other flag gathered here only feeds
        // the log line.
        if (connectedDevice == null) {
            return
        }
        val isBleConnected = recordManager.getBluetoothOperator().isConnectedBLEDevice(connectedDevice)
        var deviceInfoLog = ""
        if (isBleConnected) {
            val deviceInfo = watchManager.getDeviceInfo(connectedDevice)
            val edrProfile = deviceInfo?.edrProfile ?: 0x0
            // Tests bit 0x80 of the profile: 0x82 gives true, 0x02 gives false, and a missing
            // deviceInfo defaults to 0, which gives false.
            val isBleChangeSpp = (edrProfile and 0x80) > 0
            deviceInfoLog = if (null == deviceInfo) {
                "deviceInfo is null, isBleChangeSpp = $isBleChangeSpp"
            } else {
                "edrProfile is 0x${edrProfile.toHexString()}, isBleChangeSpp = $isBleChangeSpp"
            }
        }
        Logger.tag("SyncEdr").log(
            Log.ERROR,
            "$caller syncEdr isWatchSystemOk ? $isWatchSystemOk, isConnected ? $isConnected, isBleConnected ? $isBleConnected, connectedDevice = ${connectedDevice?.address}, deviceInfoLog = $deviceInfoLog"
        )
        // The sync is scheduled whatever the system, connection and profile flags were.
        EdrSyncManager.scheduleSync(connectedDevice)
    }

    /**
     * 获取映射的设备信息
     */
    fun getDeviceInfo(deviceMac: String): String {
        // Returns whatever OtaAddressCache maps this MAC to.
        return OtaAddressCache.resolveMac(deviceMac)
    }

    fun deleteDirtyDevice(mac: String) {
        val messsge = "删除Dirty设备-${mac}"
        // Removal exceptions are caught and logged, and the result goes only to a LogCallback, so
        // callers get no success or failure report.
        try {
            recordManager.removeHistoryRecord(
                mac,
                HistoryCallbacks.LogCallback(messsge)
            )
        } catch (e: Exception) {
            e.printStackTrace()
            log.log(3, "${messsge} 异常 : ${e.message}")
        }
    }

    fun removeRecord(
        deviceRecord: MiviRaDeviceRecord,
        callback: OnRecordRemoveListener?
    ) {
        val mac = deviceRecord.getDevice().getMac()
        log.log(
            3, "从本地记录中移除 : $mac : $deviceRecord"
        )
        // Any pending EDR sync for the connected device is cancelled before removal, so it does
        // not run against a deleted record.
        deviceRecord.getConnectedDev()?.let {
            EdrSyncManager.cancelSyncEdr(
                it
            )
        }
        val message = "删除设备-${mac}"
        recordManager.removeHistoryRecord(
            mac,
            DeleteRecordCallback(
                message,
                callback,
                deviceRecord
            )
        )
    }

    fun startConnect(
        record: MiviRaDeviceRecord,
        subscriber: ReconnectHelper.Callback?
    ) {
        val logger = BluetoothDisconnectHelper.logger2
        // Only one reconnect task runs at a time; a new request while one is running never
        // replaces it.
        val isConnecting = logger.isReconnecting()
        if (isConnecting) {
            val event = logger.getCurrentTask()
            val oldMac = event?.device?.mac ?: ""
            val newMac = record.device.mac
            val isSameDeviceAndRunning =
                oldMac.isNotEmpty() && oldMac.equals(newMac, true)

            // For the same device the running task continues and the new subscriber is not called.
            if (isSameDeviceAndRunning) {
                log.log(
                    3, "当前正在连接" + oldMac + ", " +
                            "新任务本来也打算重连" + newMac + ", 相同设备, 继续上次任务"
                )
            } else if (subscriber != null) {
                log.log(
                    3, "当前正在连接" + oldMac + ", 新任务抛弃"
                )
                // The bundle carries the MAC of the task already running, not the requested one;
                // with a null subscriber a conflicting request is dropped without notice.
                val bundle = Bundle()
                bundle.putString("key_mac", oldMac)
                subscriber.onFailed(
                    12291,
                    bundle
                )
            }
            return
        }
        // The task must be set before startReconnect, which acts on the current task.
        logger.setReconnectTask(record, subscriber)
        logger.startReconnect()
    }

    fun getListener(): DeviceStateListener? {
        return listener
    }

    fun setListener(listener: DeviceStateListener?) {
        WatchManager.listener = listener
    }

    @Synchronized
    fun addCallback(callback: OnWatchCallback?) {
        if (callback == null) return
        if (!callbacks.contains(callback)) {
            callbacks.add(callback)
        }
    }

    @Synchronized
    fun removeCallback(callback: OnWatchCallback?) {
        if (callback == null) return
        callbacks.remove(callback)
    }

    fun cancelOrDisconnect(record: MiviRaDeviceRecord) {
        val logger = BluetoothDisconnectHelper.logger2
        // Acts only while a reconnect is running; otherwise it returns without disconnecting, even
        // if the device is connected.
        if (!logger.isReconnecting()) {
            Logger.tag("Reconnect")
                .log(3, "此时本就无设备在重连, return")
            return
        }
        Logger.tag("Reconnect")
            .log(3, "取消/断开此设备 : $record")
        val disconnectHelper = BluetoothDisconnectHelper
        // The record is disconnected first and then the reconnect loop is stopped.
        disconnectHelper.disconnectRecord(record)

        val helper = BluetoothDisconnectHelper.logger2
        helper.stopReconnect()
    }

    /**
     * Guarded by the WatchManager monitor; readers copy it under the lock before iterating.
     */
    private val callbacks: ArrayList<OnWatchCallback> = ArrayList()

}
