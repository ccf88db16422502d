package unnamed

/**
 * Ids of the app's notification channels.
 */
object NotificationChannels {
    /** Geofence alarms of the watch. */
    const val geo_fence = "geo_fence"
}
