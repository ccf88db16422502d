package unnamed

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat

/**
 * Builds the app's alert notifications; the channel is created on first use. Keeps which apps'
 * notifications go to the watch.
 */
object NotificationFactory {

    private const val PREFS = "notify_message_apps"

    fun getInstance(): NotificationFactory = this

    private fun prefs() = AppContainer.getInstance().getApplication().getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    /** Whether this package's notifications go to the watch ("" stands for the apps not listed). */
    fun isPackageEnabled(packageName: String): Boolean = prefs().getBoolean(packageName, false)

    fun setPackagesEnabled(packageNames: List<String>, enabled: Boolean) {
        val editor = prefs().edit()
        packageNames.forEach { editor.putBoolean(it, enabled) }
        editor.apply()
    }

    /** A geofence alarm: opens [intent] when tapped and goes away then. */
    fun createGeofenceNotification(context: Context, title: String, message: String, channelId: String, intent: PendingIntent): Notification {
        createChannel(context, channelId)
        return NotificationCompat.Builder(context, channelId)
            .setSmallIcon(android.R.drawable.ic_dialog_alert)
            .setContentTitle(title)
            .setContentText(message)
            .setStyle(NotificationCompat.BigTextStyle().bigText(message))
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setContentIntent(intent)
            .setAutoCancel(true)
            .build()
    }

    private fun createChannel(context: Context, channelId: String) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
        val manager = context.getSystemService(NotificationManager::class.java)
        if (manager.getNotificationChannel(channelId) != null) return
        val channel = NotificationChannel(
            channelId, context.getString(R.string.geo_fence_channel), NotificationManager.IMPORTANCE_HIGH
        )
        manager.createNotificationChannel(channel)
    }
}
