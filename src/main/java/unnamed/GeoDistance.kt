package unnamed

import com.amap.api.location.CoordinateConverter
import com.amap.api.location.DPoint
import com.amap.api.maps.AMap
import com.mivira.sdk.bean.gps.MiviRaLatLng

/**
 * Distances between two positions on the map, and the map settings of the pages that show them.
 */
object GeoDistance {

    /** Straight-line distance in metres. */
    fun distance(from: MiviRaLatLng, to: MiviRaLatLng): Float {
        return CoordinateConverter.calculateLineDistance(DPoint(from.latitude, from.longitude), DPoint(to.latitude, to.longitude))
    }

    /**
     * The corners of the square around a centre that holds a circle of radiusMetres: south-west
     * latitude, longitude, then north-east latitude, longitude.
     */
    fun getAround(latitude: Double, longitude: Double, radiusMetres: Int): DoubleArray {
        val latDelta = radiusMetres / METRES_PER_DEGREE
        val lonDelta = radiusMetres / (METRES_PER_DEGREE * Math.cos(Math.toRadians(latitude)))
        return doubleArrayOf(latitude - latDelta, longitude - lonDelta, latitude + latDelta, longitude + lonDelta)
    }

    /**
     * A map for choosing places: no zoom buttons, scale shown, all gestures on.
     */
    fun setupMap(map: AMap) {
        map.uiSettings.setZoomControlsEnabled(false)
        map.uiSettings.setScaleControlsEnabled(true)
        map.uiSettings.setAllGesturesEnabled(true)
    }

    /** Length of one degree of latitude, in metres. */
    private const val METRES_PER_DEGREE = 111320.0
}
