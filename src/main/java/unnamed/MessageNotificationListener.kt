package unnamed

import android.app.Notification
import android.media.session.MediaSession
import android.service.notification.NotificationListenerService
import android.service.notification.StatusBarNotification
import android.util.Log
import com.jieli.jl_rcsp.model.base.BaseParameter
import com.jieli.jl_rcsp.model.base.CommandBase
import com.jieli.jl_rcsp.model.base.CommonResponse
import com.jieli.jl_rcsp.util.CommandBuilder

/**
 * Reads the phone's notifications once the user gave the app notification access. A message of
 * an app chosen on the notify-message page goes to the watch (FF 0F app-flag, then the title and
 * the text as length-prefixed UTF-8 fields); a player's notification hands its media session to
 * MusicController, which the watch's music keys drive.
 */
class MessageNotificationListener : NotificationListenerService() {

    override fun onNotificationPosted(sbn: StatusBarNotification) {
        val extras = sbn.notification.extras
        @Suppress("DEPRECATION")
        val token = extras.getParcelable<MediaSession.Token>(Notification.EXTRA_MEDIA_SESSION)
        if (token != null) {
            MusicController.init(sbn.packageName, token)
            return
        }
        if (sbn.isOngoing) return
        val app = MessagingApps.getMessagingApps().firstOrNull { sbn.packageName in it.packageNameList }
        // Apps not listed go as "other" when the user chose other apps.
        val enabled = NotificationFactory.getInstance().isPackageEnabled(if (app != null) sbn.packageName else "")
        Logger.tag("Notification").log(Log.DEBUG, "通知 : ${sbn.packageName}, 同步 ? $enabled")
        if (!enabled) return
        val flag = (app ?: MessagingApps.OTHER_MESSAGING).flag
        val title = extras.getCharSequence(Notification.EXTRA_TITLE)?.toString() ?: ""
        val text = extras.getCharSequence(Notification.EXTRA_TEXT)?.toString() ?: ""
        CommandSender.send("同步消息", buildMessageCommand(flag, title, text))
    }

    override fun onNotificationRemoved(sbn: StatusBarNotification) {
        MusicController.release(sbn.packageName)
    }

    companion object {
        /** The watch shows at most this many bytes of a title or a text. */
        private const val FIELD_LIMIT = 200

        fun buildMessageCommand(flag: Int, title: String, text: String): CommandBase<BaseParameter, CommonResponse> {
            fun field(value: String): ByteArray {
                val bytes = value.toByteArray(Charsets.UTF_8).let { if (it.size > FIELD_LIMIT) it.copyOf(FIELD_LIMIT) else it }
                return byteArrayOf(bytes.size.toByte()) + bytes
            }
            return CommandBuilder.buildCustomCmd(byteArrayOf(0xFF.toByte(), 0x0F, flag.toByte()) + field(title) + field(text))
        }
    }
}
