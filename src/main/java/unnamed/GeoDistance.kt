package unnamed

import com.amap.api.location.CoordinateConverter
import com.amap.api.location.DPoint
import com.mivira.sdk.bean.gps.MiviRaLatLng

/**
 * Distances between two positions on the map.
 */
object GeoDistance {

    /** Straight-line distance in metres. */
    fun distance(from: MiviRaLatLng, to: MiviRaLatLng): Float {
        return CoordinateConverter.calculateLineDistance(DPoint(from.latitude, from.longitude), DPoint(to.latitude, to.longitude))
    }
}
