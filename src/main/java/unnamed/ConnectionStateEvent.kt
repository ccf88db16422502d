package unnamed

import com.mivira.sdk.bean.device.MiviRaDeviceRecord

/**
 * A bound watch's connection changed. Connecting opens the reconnect dialog on the device tab;
 * Failed and Error end an attempt with a message.
 */
sealed class ConnectionStateEvent(val record: MiviRaDeviceRecord, val status: ConnectionState) {

    class Connecting(record: MiviRaDeviceRecord) : ConnectionStateEvent(record, ConnectionState.Connecting)

    class Connected(record: MiviRaDeviceRecord) : ConnectionStateEvent(record, ConnectionState.Connected)

    class Disconnected(record: MiviRaDeviceRecord) : ConnectionStateEvent(record, ConnectionState.Disconnected)

    /** An attempt to connect failed. */
    class Failed(record: MiviRaDeviceRecord) : ConnectionStateEvent(record, ConnectionState.Disconnected)

    /** The link dropped or an attempt failed with a reason code, shown by DisconnectMessageFormatter. */
    class Error(record: MiviRaDeviceRecord, val reason: Int) :
        ConnectionStateEvent(record, ConnectionState.Disconnected) {
        val deviceName: String?
            get() = record.device?.deviceName ?: record.device?.mac
    }

    /** The state of the record's device, for the pages that test it directly. */
    val state: ConnectionState
        get() = status

    override fun toString(): String = "${javaClass.simpleName}(${record.device?.mac}, $status)"

    companion object {
        /**
         * The event for a state reported by the device manager.
         */
        operator fun invoke(record: MiviRaDeviceRecord, status: ConnectionState): ConnectionStateEvent =
            when (status) {
                ConnectionState.Connecting -> Connecting(record)
                ConnectionState.Connected -> Connected(record)
                ConnectionState.Disconnected -> Disconnected(record)
            }
    }
}
