package unnamed

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.os.Handler
import android.os.Looper

/**
 * A change of the network: available or lost.
 */
data class NetworkStateEvent(val isNetworkAvailable: Boolean)

/**
 * Watches the default network and tells its listeners on the main thread when it becomes
 * available or is lost. The system callback is held only while there are listeners.
 */
object NetworkStateMonitor {

    fun interface NetworkStateListener {
        fun onNetworkStateChange(event: NetworkStateEvent?)
    }

    private val listeners = LinkedHashSet<NetworkStateListener>()
    private val mainHandler = Handler(Looper.getMainLooper())
    private var connectivityManager: ConnectivityManager? = null

    private val networkCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) = dispatch(true)

        override fun onLost(network: Network) = dispatch(false)
    }

    private fun dispatch(available: Boolean) {
        mainHandler.post {
            val event = NetworkStateEvent(available)
            listeners.toList().forEach { it.onNetworkStateChange(event) }
        }
    }

    fun register(context: Context, listener: NetworkStateListener) {
        if (!listeners.add(listener) || connectivityManager != null) return
        val manager = context.applicationContext
            .getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return
        manager.registerDefaultNetworkCallback(networkCallback)
        connectivityManager = manager
    }

    fun unregister(listener: NetworkStateListener) {
        listeners.remove(listener)
        if (listeners.isEmpty()) {
            connectivityManager?.unregisterNetworkCallback(networkCallback)
            connectivityManager = null
        }
    }
}
