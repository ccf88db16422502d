package unnamed

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

/**
 * Tells registered pages when the phone's network comes or goes. A page registers with its
 * lifecycle and is dropped when that lifecycle is destroyed.
 */
object NetworkMonitor {

    interface OnNetworkChangeListener {
        fun onNetworkChanged(networkState: NetworkState?)
    }

    private val listeners = LinkedHashSet<OnNetworkChangeListener>()
    private val mainHandler = Handler(Looper.getMainLooper())
    private var networkCallback: ConnectivityManager.NetworkCallback? = null

    fun register(context: Context, owner: LifecycleOwner, listener: OnNetworkChangeListener) {
        ensureCallback(context.applicationContext)
        listeners.add(listener)
        owner.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                listeners.remove(listener)
            }
        })
    }

    private fun ensureCallback(context: Context) {
        if (networkCallback != null) return
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return
        val callback = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) = dispatch(NetworkState(true))

            override fun onLost(network: Network) = dispatch(NetworkState(false))
        }
        try {
            manager.registerDefaultNetworkCallback(callback)
            networkCallback = callback
        } catch (e: Exception) {
            Logger.tag("Network").log(android.util.Log.ERROR, "registerDefaultNetworkCallback : ${e.message}")
        }
    }

    private fun dispatch(state: NetworkState) {
        mainHandler.post {
            for (listener in listeners.toList()) {
                listener.onNetworkChanged(state)
            }
        }
    }
}

/** Whether the phone has a network. */
data class NetworkState(val isConnected: Boolean)
