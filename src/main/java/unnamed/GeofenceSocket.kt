package unnamed

import android.os.Handler
import android.os.Looper
import android.util.Log
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.mivira.sdk.bean.server.websocket.GeofenceWebSocketResp
import okhttp3.Dispatcher
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener

/**
 * The server's web socket (ServerConfig.WEBSOCKET_BASE_URL), open while a user is signed in: its
 * messages {"topic", "data"} on the geofence topic go to the SDK event listener on the main thread.
 * A socket that fails is opened again 10 s later.
 */
object GeofenceSocket {
    private val logger = Logger.tag("WebSocket")
    private val main = Handler(Looper.getMainLooper())
    private val gson = Gson()
    private var socket: WebSocket? = null
    private var token: String? = null

    /** The app's client with a dispatcher of its own: an open socket holds its call until it closes. */
    private val client by lazy { ApiClient.getChatClient().newBuilder().dispatcher(Dispatcher()).build() }

    /** Opens the socket for the saved token; one already open for it is kept. */
    fun connect() {
        val current = TokenManager.getToken()
        if (socket != null && current == token) return
        socket?.close(1000, null)
        socket = null
        token = current
        if (current.isNullOrEmpty()) return
        val request = Request.Builder().url(ServerConfig.WEBSOCKET_BASE_URL + "watch/app/websocket").build()
        socket = client.newWebSocket(request, listener)
    }

    private val listener = object : WebSocketListener() {
        override fun onMessage(webSocket: WebSocket, text: String) {
            val message = runCatching { gson.fromJson(text, JsonObject::class.java) }.getOrNull() ?: return
            val topic = message.get("topic")?.asString
            if (topic != "geofence") return
            val resp = gson.fromJson(message.get("data"), GeofenceWebSocketResp::class.java)
            main.post { MiviRaWatchManager.sdkEventListener?.onGeofenceMessage(topic, resp) }
        }

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            webSocket.close(1000, null)
            main.post { if (socket === webSocket) socket = null }
        }

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
            logger.log(Log.WARN, "web socket failed : $t")
            main.post {
                if (socket === webSocket) {
                    socket = null
                    main.postDelayed({ connect() }, 10_000)
                }
            }
        }
    }
}
