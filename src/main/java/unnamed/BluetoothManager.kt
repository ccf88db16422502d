package unnamed

import com.jieli.jl_rcsp.impl.WatchOpImpl

/**
 * 手表操作单例: the app's one watch operation object. Every command, file operation and watch
 * callback of the app goes through it, and the SDK's health, record and contact operations are
 * built on it.
 */
class BluetoothManager private constructor() : WatchOpImpl() {

    companion object {

        private val shared: BluetoothManager by lazy { BluetoothManager() }

        val instance: BluetoothManager
            @JvmName("instance") get() = shared

        @JvmStatic
        fun getInstance(): BluetoothManager = shared

        @JvmStatic
        fun getWatchOp(): BluetoothManager = shared
    }
}
