package unnamed

import com.mivira.sdk.bean.device.MiviRaDeviceRecord

/**
 * Progress of reconnecting a bound watch the user picked.
 */
sealed class ReconnectState {

    class Start(val record: MiviRaDeviceRecord) : ReconnectState()

    /** code is the failure's reason; mac the device it concerns (empty when unknown). */
    class Failure(val mac: String, val record: MiviRaDeviceRecord?, val code: Int) : ReconnectState()

    class Success(val record: MiviRaDeviceRecord?) : ReconnectState()

    override fun toString(): String = javaClass.simpleName
}
