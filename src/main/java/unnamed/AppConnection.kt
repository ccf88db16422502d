/*
 * Names the three RCSP connection codes. from returns null for any other code, so callers must
 * handle an unknown state.
 */
package unnamed

import com.jieli.jl_rcsp.interfaces.rcsp.OnRcspCallback

/**
 * RCSP 连接状态, as OnRcspCallback.onConnectStateChange reports it.
 */
enum class AppConnection(val state: Int) {
    Disconnect(OnRcspCallback.CONNECTION_DISCONNECT),
    Connecting(OnRcspCallback.CONNECTION_CONNECTING),
    OK(OnRcspCallback.CONNECTION_OK);

    companion object {
        @JvmStatic
        fun from(state: Int): AppConnection? = entries.firstOrNull { it.state == state }
    }
}
