package unnamed

import com.amap.api.services.core.LatLonPoint

/**
 * One end of a navigation: the name shown in its field and its point.
 */
data class NaviAddress(val name: String, val point: LatLonPoint)
