/*
 * Maps a disconnect error's reason code to a localized message. Reasons 10 and 12291 insert the
 * device name into their text, while reason 9 and every other code use fixed strings.
 */
package unnamed

import android.content.Context

object DisconnectMessageFormatter {

    fun getDisconnectMessage(context: Context, disconnected: ConnectionStateEvent.Error): String {
        val device = disconnected.deviceName
        val status = disconnected.reason
        // For example, reason 10 with device name "W1" fills disconnectDeviceMessage's placeholder
        // with "W1".
        return when (status) {
            9 -> {
                context.getString(StringResourceIds.disconnectStatusMessage)
            }

            10 -> {
                context.getString(StringResourceIds.disconnectDeviceMessage, device)
            }

            12291 -> {
                context.getString(StringResourceIds.disconnectDeviceStatusMessage, device)
            }

            else -> {
                context.getString(StringResourceIds.disconnectDefaultMessage)
            }
        }

    }

}
