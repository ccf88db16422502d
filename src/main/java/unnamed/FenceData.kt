package unnamed

import com.amap.api.maps.model.Circle
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker

/**
 * The fence being chosen on the map: its centre, its radius in metres and the marker and circle
 * that show it.
 */
class FenceData {
    var center: LatLng? = null
    var radius: Int = 0
    var marker: Marker? = null
    var circle: Circle? = null
}
