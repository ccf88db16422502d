package unnamed

import android.bluetooth.BluetoothDevice
import com.jieli.jl_rcsp.model.command.custom.CustomCmd

/**
 * Base of the app's custom-command receivers. CustomCmdDispatcher hands each custom command from
 * the watch to every registered receiver whose descriptor matches it; the receiver parses it in
 * onCommandReceived. Receivers built without a descriptor only build commands and match nothing.
 */
abstract class BaseCommandReceiver(private val descriptor: CommandDescriptor?) {

    /**
     * A receiver of a command type only builds commands of that type.
     */
    constructor(type: Type) : this(null as CommandDescriptor?)

    fun getMatcher(): CommandDescriptor = descriptor ?: CommandDescriptor.NONE

    fun handle(device: BluetoothDevice, customCmd: CustomCmd) {
        onCommandReceived(device, customCmd)
    }

    /**
     * Called on the main thread for each matching command.
     */
    open fun onCommandReceived(device: BluetoothDevice, customCmd: CustomCmd) {}

    /**
     * Which custom commands a receiver takes: those whose payload starts with [op]. [type] says
     * what kind of frame it is (1 setting reply, 2 report, 3 measurement), as the watch sends it.
     */
    class CommandDescriptor(val type: Int, val op: ByteArray) {

        fun matches(customCmd: CustomCmd): Boolean {
            val data = customCmd.param?.paramData ?: return false
            if (op.isEmpty() || data.size < op.size) return false
            for (i in op.indices) {
                if (data[i] != op[i]) return false
            }
            return true
        }

        companion object {
            /** Matches no command. */
            val NONE = CommandDescriptor(0, byteArrayOf())
        }
    }

    enum class Type {
        CUSTOM
    }

    enum class CommandMode {
        DEFAULT
    }

    /**
     * 提醒/检测的开关状态: 关闭, 全天, 自定义时间段. [code] is the value sent to and read from
     * the watch.
     */
    enum class Status(val code: Int) {
        Close(0),
        AllDay(1),
        CustomTime(2);

        fun value(): Byte = code.toByte()

        companion object {
            @JvmStatic
            fun fromValue(value: Int): Status? = entries.firstOrNull { it.code == value }

            @JvmStatic
            fun fromValue(value: Byte): Status? = fromValue(value.toInt())
        }
    }

    companion object {

        /*
         * The watch's own event pushes: the payload starts with one of these category codes (no
         * 0xFF), then the event byte and its arguments. One handler a category.
         */
        /** 30 01: the watch was reset to factory; 30 02 percent: its battery level. */
        const val EVENT_SYSTEM: Byte = 0x30
        const val SYSTEM_RESTORE_FACTORY: Byte = 0x01
        const val SYSTEM_BATTERY: Byte = 0x02

        /** 31 01 / 31 02 / 31 03: the watch's camera page opened / shutter pressed / closed. */
        const val EVENT_MISC: Byte = 0x31
        const val MISC_ENTER_CAPTURE: Byte = 0x01
        const val MISC_START_CAPTURE: Byte = 0x02
        const val MISC_EXIT_CAPTURE: Byte = 0x03

        /**
         * 32 01 mode: a sport started on the watch; 32 02 type hour value(2, high byte first): a
         * health value of that hour changed.
         */
        const val EVENT_EXTRA: Byte = 0x32
        const val EXTRA_OPEN_SPORT: Byte = 0x01
        const val EXTRA_HEALTH_DATA: Byte = 0x02

        /** 33 01: the watch asks for the weather. */
        const val EVENT_GENERIC: Byte = 0x33
        const val GENERIC_WEATHER_REQUEST: Byte = 0x01

        /** 34 01: the watch starts a data sync; 34 02: the watch deleted its record of this phone. */
        const val EVENT_WATCH: Byte = 0x34
        const val WATCH_SYNC_START: Byte = 0x01
        const val WATCH_RECORD_DELETED: Byte = 0x02

        /**
         * Reads one length-prefixed field: data[start] is the length, the bytes follow. Returns
         * the field and the index where the next field starts.
         */
        @JvmStatic
        fun parse(data: ByteArray, start: Int): Pair<ByteArray, Int> {
            val length = data[start].toInt() and 0xFF
            val from = start + 1
            if (from + length > data.size) {
                throw IndexOutOfBoundsException("field at $start needs $length bytes, ${data.size - from} left")
            }
            return Pair(data.copyOfRange(from, from + length), from + length)
        }
    }
}
