/*
 * Parses an infrared report and hands the values to an overridable hook. The byte at index 1 is a
 * count, and that many value bytes follow from index 2.
 */
package unnamed

import android.bluetooth.BluetoothDevice
import android.util.Log
import com.jieli.jl_rcsp.model.command.custom.CustomCmd
import java.util.Arrays

/**
 * 红外数据上报指令
 */
open class InfraredDataCommand : BaseCommandReceiver(COMMAND_INFO) {
    companion object {
        private val COMMAND_BYTES = byteArrayOf(0x28)
        val COMMAND_INFO = BaseCommandReceiver.CommandDescriptor(2, COMMAND_BYTES)
    }

    final override fun onCommandReceived(device: BluetoothDevice, customCmd: CustomCmd) {
        // A missing parameter or missing data ends handling silently.
        val data = customCmd.param?.paramData ?: return
        val count = CommandParser.readByte(data, 1) ?: return
        // The count must fit in the bytes after the two-byte header. Data of 5 bytes holds at most
        // 3 values, so a count of 4 is dropped.
        if ((data.size - 2) < count) return
        val infraredData = IntArray(count.toInt())
        for (i in 0..<count) {
            // Bytes are signed, so 0xFF becomes -1.
            infraredData[i] = data[i + 2].toInt()
        }
        logInfraredData(infraredData)
    }

    /**
     * This method is open so subclasses can handle the values differently. Parsing itself is
     * final.
     */
    open fun logInfraredData(realTimeInfrared: IntArray) {
        Logger.tag("RealTimeInfrared").log(Log.DEBUG, "收到实时红外数据 : " + Arrays.toString(realTimeInfrared))
    }
}
