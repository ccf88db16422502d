package unnamed

import android.os.Bundle
import com.mivira.sdk.bean.device.MiviRaDevice

/**
 * Result of connecting a watch record again.
 */
object ReconnectHelper {

    interface Callback {

        fun onSuccess(device: MiviRaDevice)

        /**
         * [bundle] holds the mac the failure concerns under "key_mac".
         */
        fun onFailed(i: Int, bundle: Bundle?)
    }
}
