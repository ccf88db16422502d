package unnamed

import android.app.Activity
import android.os.Bundle
import com.jieli.healthaide.ui.ContentActivity

/**
 * The pages the home screen hands on to. Pages are named by class name and looked up when asked
 * for, so a page that is not part of the build yields null and nothing is opened.
 */
object RouteManager {

    /**
     * homeClass is the add-device page, otaClass the upgrade page.
     */
    class Route(private val homeName: String, private val otaName: String) {
        val homeClass: Class<*>?
            get() = find(homeName)
        val otaClass: Class<*>?
            get() = find(otaName)
    }

    fun interface Handler {
        fun handle(activity: Activity, bundle: Bundle)
    }

    /**
     * Opens the geofence page of the alert's watch; the bundle carries the alert (sn, position,
     * type, time) and the page reads the sn.
     */
    class Router(val handler: Handler)

    val currentRoute: Route? = Route("unnamed.AddDeviceFragment", "unnamed.OtaUpgradeFragment")

    val geoFenceRouter = Router { activity, bundle ->
        ContentActivity.start(activity, GeofenceSettingFragment::class.java.canonicalName, bundle)
    }

    private fun find(name: String): Class<*>? = runCatching { Class.forName(name) }.getOrNull()
}
