package unnamed

import android.content.Context
import androidx.core.app.NotificationManagerCompat

/**
 * Whether the user let the app read the phone's notifications (notification-listener access),
 * which forwarding them to the watch needs.
 */
object NotificationAccessUtil {

    fun isListenerEnabled(context: Context): Boolean {
        return NotificationManagerCompat.getEnabledListenerPackages(context).contains(context.packageName)
    }
}
