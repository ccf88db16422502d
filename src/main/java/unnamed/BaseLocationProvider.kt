package unnamed

import android.content.Context

/**
 * A source of location fixes for a workout; the SDK's location module builds one (SdkComponents).
 */
abstract class BaseLocationProvider {
    protected val logger: Logger.LogBuilder = Logger.tag("Location")

    open fun initClient(context: Context) {
        logger.log(3, "initClient")
    }

    open fun addListener(listener: SportLocationListener) {}

    open fun removeListener(listener: SportLocationListener) {}

    open fun startUpdates() {
        logger.log(3, "startUpdates")
    }

    open fun stopUpdates() {
        logger.log(3, "stopUpdates")
    }
}
