/*
 * Handles incoming custom commands registered under descriptor (2, 0x24) and builds outgoing
 * reminder frames. An incoming frame with status byte 0 at index 1 yields a DateReminder. That
 * reminder replaces any entry with the same uuid in the device's reminderListData. Each outgoing
 * frame starts with 0xff, 0x24 and an opcode: 1 add, 2 modify, 3 delete, 0 sync.
 */
package unnamed

import android.bluetooth.BluetoothDevice
import com.jieli.jl_rcsp.model.base.BaseParameter
import com.jieli.jl_rcsp.model.base.CommandBase
import com.jieli.jl_rcsp.model.base.CommonResponse
import com.jieli.jl_rcsp.model.command.custom.CustomCmd
import com.jieli.jl_rcsp.model.parameter.CustomParam
import com.jieli.jl_rcsp.util.CommandBuilder
import com.mivira.sdk.bean.reminder.NewWearReminder
import com.mivira.sdk.bean.reminder.date.DateReminder

open class ReminderCustomCmdHandler : BaseCommandReceiver(commandType) {

    override fun onCommandReceived(device: BluetoothDevice, customCmd: CustomCmd) {
        // The parameter must be a CustomParam, and any other type throws ClassCastException here.
        val paramData = (customCmd.param as CustomParam).paramData
        // Frames shorter than two bytes are dropped before anything is logged.
        val statusByte = paramData.getOrNull(1) ?: return
        Logger.tag("Reminder").log(
            3,
            "提醒功能收到数据 : ${HexUtils.toHexString(paramData, "0x", ",")}"
        )
        // Only status 0 is handled, and any other status is ignored.
        when (statusByte) {
            0.toByte() -> {
                updateReminder(device.address, paramData)
            }
        }
    }

    private fun updateReminder(address: String, queryResultBytes: ByteArray) {
        Logger.tag("Reminder")
            .log(3, "queryResultBytes : " + HexUtils.toHexString(queryResultBytes))
        // Layout: a zero at index 2 means there is nothing to read, index 3 holds the length, and
        // the payload starts at index 4.
        if (queryResultBytes.size < 4 || queryResultBytes[2] == 0.toByte()) {
            return
        }
        val len = queryResultBytes[3]
        // Byte is signed, so a length above 127 reads as negative and is rejected. The length must
        // also fit in the bytes that remain. Example: a 9-byte frame leaves 5 bytes, so length 5
        // passes and length 6 returns.
        if (len < 0 || len.toInt() > queryResultBytes.size - (3 + 1)) {
            return
        }
        val bytes = ByteArray(len.toInt())
        System.arraycopy(
            queryResultBytes,
            3 + 1,
            bytes, 0, len.toInt()
        )
        // A payload that fails to parse, or an unknown device address, exits without touching the
        // list.
        val dateReminder = DateReminder.parse(bytes) ?: return
        val deviceRecord = WatchDataProxyRegistry.findProxyByMac(address) ?: return
        val reminderListData = deviceRecord.watchData.reminderListData
        val reminders = reminderListData.value ?: arrayListOf()
        // Removing the match before appending keeps one entry per uuid. postValue lets this run
        // off the main thread.
        val findItem = reminders.find { it.uuid == dateReminder.uuid }
        if (findItem != null) {
            reminders.remove(findItem)
        }
        reminders.add(dateReminder)
        reminderListData.postValue(reminders)
    }


    companion object {

        private fun buildCommand(
            wearReminder: NewWearReminder,
            opcode: Byte
        ): CommandBase<BaseParameter, CommonResponse> {
            val bytes = wearReminder.format()

            // The frame is the 3-byte header followed by the formatted reminder. Example: a
            // 10-byte format gives a 13-byte frame with the reminder at indices 3 to 12.
            val bytes1 = ByteArray(3 + bytes.size)
            bytes1[0] = 0xff.toByte()
            bytes1[1] = 0x24
            bytes1[2] = opcode


            System.arraycopy(bytes, 0, bytes1, 3, bytes.size)

            return CommandBuilder.buildCustomCmd(bytes1)
        }

        fun buildAddCommand(wearReminder: NewWearReminder): CommandBase<BaseParameter, CommonResponse> {
            return buildCommand(wearReminder, 0x01.toByte())
        }

        fun buildModifyCommand(wearReminder: NewWearReminder): CommandBase<BaseParameter, CommonResponse> {
            return buildCommand(wearReminder, 0x02.toByte())
        }

        fun buildDeleteCommand(uuid: String): CommandBase<BaseParameter, CommonResponse> {
            // Kotlin's toByteArray encodes the uuid as UTF-8.
            val bytes = uuid.toByteArray()

            val bytes1 = ByteArray(3 + bytes.size)
            bytes1[0] = 0xff.toByte()
            bytes1[1] = 0x24
            bytes1[2] = 0x03.toByte()

            System.arraycopy(bytes, 0, bytes1, 3, bytes.size)

            return CommandBuilder.buildCustomCmd(bytes1)
        }

        fun buildSyncCommand(): CommandBase<BaseParameter, CommonResponse> {
            // Sync is the bare header with opcode 0 and no payload.
            val bytes = byteArrayOf(0xff.toByte(), 0x24, 0)

            return CommandBuilder.buildCustomCmd(bytes)
        }

        /**
         * The receiver is registered with 2 and 0x24, and 0x24 is the same byte placed at index 1
         * of every frame built here.
         */
        private val commandType = BaseCommandReceiver.CommandDescriptor(2, byteArrayOf(0x24))
    }


}
