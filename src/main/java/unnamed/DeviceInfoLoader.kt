/*
 * Gathers the device serial number, type name, on/off string and firmware version from two RCSP
 * replies into one Bundle. requestDeviceInfo registers both receivers, starts a three second timer
 * and sends the two queries. Each receiver stores its fields, sets its ready flag and calls
 * finishIfReady. The result is delivered once both flags are true, either from the replies or
 * because the timeout forced them. If the timeout forced them, any field not yet received keeps
 * its empty or zero default.
 */
package unnamed

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log

/**
 * 设备信息加载辅助类，通过RCSP命令请求设备SN和固件版本号，并将结果合并后回调返回
 */
 class DeviceInfoLoader(private val listener: ResultListener) {

    /**
     * Ready flags: both must be true before the result is built.
     */
    private var snReady = false
    private var firmwareReady = false

    private var sn = ""
    private var deviceTypeName = ""
    private var onOffStr = ""
    
    private var versionCode = 0
    private var versionName = ""

    /**
     * Main-looper handler that only carries the timeout, so removing all its callbacks cancels it.
     */
    private val handler = Handler(Looper.getMainLooper())

    interface ResultListener {
        fun onResult(result: Bundle)
    }


    private val snReceiver = object : SnCommandReceiver() {
        override fun onSnReceived(receivedSn: String, type: String, status: String) {
            sn = receivedSn
            deviceTypeName = type
            onOffStr = status
            snReady = true
            Logger.tag("SnReceiver").log(Log.DEBUG, "读取到SN : $receivedSn : $type : $status")
            finishIfReady()
        }
    }


    private val firmwareReceiver = object : FirmwareVersionReceiver() {
        override fun onVersionReceived(versionCode: Int, versionName: String) {
            this@DeviceInfoLoader.versionCode = versionCode
            this@DeviceInfoLoader.versionName = versionName
            firmwareReady = true
            Logger.tag("FirmwareVersionReceiver").log(Log.DEBUG, "读取到版本号 : $versionCode : $versionName")
            finishIfReady()
        }
    }

    companion object {}
    /** 超时后不再等待，按已读取到的数据回调 */
    private fun onTimeout() {
        snReady = true
        firmwareReady = true
        finishIfReady()
    }


    /** 两项信息都就绪后取消超时、移除监听并回调结果 */
    fun finishIfReady() {
        if (snReady && firmwareReady) {
            // Cancels the pending timeout and detaches both receivers, so late replies no longer
            // change fields or trigger another callback.
            handler.removeCallbacksAndMessages(null)
            CustomCmdDispatcher.removeListener(snReceiver)
            CustomCmdDispatcher.removeListener(firmwareReceiver)
            val result = Bundle().apply {
                putString("sn", sn)
                putString("device_type_name", deviceTypeName)
                putInt("version_code", versionCode)
                putString("version_name", versionName)
                putString("on_off_str", onOffStr)
            }
            listener.onResult(result)
        }
    }

    /** 注册监听并发送固件版本和序列号查询命令，3秒后超时 */
    fun requestDeviceInfo() {
        // The receivers are added and the timer posted before the commands are sent, so a fast
        // reply is not lost.
        CustomCmdDispatcher.addListener(snReceiver)
        CustomCmdDispatcher.addListener(firmwareReceiver)

        handler.postDelayed({ onTimeout()
        }, 3000)
        
        val impl = BluetoothManager.getWatchOp()

        impl.sendRcspCommand(FirmwareVersionReceiver.createCommand(), NamedCommandCallback("固件版本"))

        impl.sendRcspCommand(SnCommandReceiver.buildSnCommand(), NamedCommandCallback("设备序列号"))
    }

}
