/*
 * Posts one ongoing, low-importance notification with three health figures and replaces it in
 * place on later calls. Controller.updateHealthRecord takes the app context from AppContextHolder,
 * makes sure the channel exists, builds the notification and posts it under a fixed id, so
 * repeated calls update one entry instead of stacking new ones; setOnlyAlertOnce keeps those
 * updates from alerting again.
 */
package unnamed

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

/**
 * The notification that shows today's steps, calories and distance from the watch.
 */
object NotificationBarHelper {
    /**
     * Must match the channel createChannel registers, since on Android 8 and later a notification
     * on an unregistered channel is not shown.
     */
    private const val CHANNEL_ID = "health_record"
    private const val NOTIFICATION_ID = 4971

    val controller = Controller()

    class Controller {
        /**
         * Posts or updates the notification. Throws SecurityException when the app may not post
         * notifications.
         */
        fun updateHealthRecord(steps: Int, calories: Int, distance: Int) {
            val context = AppContextHolder.appContext
            createChannel(context)
            val notification = NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(context.getString(R.string.health_record_title))
                .setContentText(context.getString(R.string.health_record_format, steps, calories, distance))
                .setOnlyAlertOnce(true)
                .setOngoing(true)
                .build()
            NotificationManagerCompat.from(context).notify(NOTIFICATION_ID, notification)
        }

        private fun createChannel(context: Context) {
            // Channels exist only from Android 8 (API 26); earlier systems post without one.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
            val manager = context.getSystemService(NotificationManager::class.java)
            // Returns early once the channel is registered, so later calls cost only this lookup.
            if (manager.getNotificationChannel(CHANNEL_ID) != null) return
            val channel = NotificationChannel(
                CHANNEL_ID, context.getString(R.string.health_record_channel), NotificationManager.IMPORTANCE_LOW
            )
            manager.createNotificationChannel(channel)
        }
    }
}
