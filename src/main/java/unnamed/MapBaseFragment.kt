package unnamed

import android.graphics.Color
import android.os.Bundle
import android.view.View
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapView
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CircleOptions
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.mivira.sdk.bean.gps.GeoGpsPoint

/**
 * A page with an AMap map: runs the map view's lifecycle with the page's, marks the watch's last
 * position and draws fences.
 */
abstract class MapBaseFragment : BaseFragment() {

    private var mMapView: MapView? = null

    private var mMap: AMap? = null

    /**
     * Where the watch was last marked; kept when the overlays are cleared, so it can be marked
     * again.
     */
    private var markerLatLng: LatLng? = null

    private var gpsMarker: Marker? = null

    fun setMapView(mapView: MapView?) {
        mMapView = mapView
    }

    fun getMapView(): MapView? = mMapView

    fun setMap(map: AMap?) {
        mMap = map
    }

    fun getMap(): AMap? = mMap

    /**
     * The watch's last marked position, or null when none was marked yet.
     */
    fun getMarker(): LatLng? = markerLatLng

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mMapView?.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        mMapView?.onResume()
    }

    override fun onPause() {
        super.onPause()
        mMapView?.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mMapView?.onSaveInstanceState(outState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mMapView?.onDestroy()
        mMapView = null
        mMap = null
        gpsMarker = null
    }

    /**
     * The watch reported a position: mark it with its time and bring it into view.
     */
    protected fun onLastGpsUpdate(lastGpsPoint: GeoGpsPoint?) {
        lastGpsPoint ?: return
        val lastLatLng = LatLng(lastGpsPoint.lat, lastGpsPoint.lon)
        addGpsMarker(lastLatLng, lastGpsPoint.gpsTime)
        moveCameraToLastGps(lastGpsPoint, lastLatLng)
    }

    protected open fun moveCameraToLastGps(lastGpsPoint: GeoGpsPoint, lastLatLng: LatLng) {
        getMap()?.animateCamera(CameraUpdateFactory.newLatLngZoom(lastLatLng, 16f))
    }

    /**
     * Marks the watch's position, titled with the time it was taken; replaces the previous mark.
     */
    fun addGpsMarker(latLng: LatLng, gpsTime: String) {
        val map = getMap() ?: return
        gpsMarker?.remove()
        gpsMarker = map.addMarker(
            createMarkerOptions(latLng)
                .title(gpsTime)
                .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE))
        )
        markerLatLng = latLng
    }

    /**
     * Removes the watch's mark from the map; its position is kept.
     */
    fun clearOverlays() {
        gpsMarker?.remove()
        gpsMarker = null
    }

    fun createCircleOptions(center: LatLng, radius: Float): CircleOptions {
        return CircleOptions().center(center)
            .radius(radius.toDouble())
            .strokeWidth(10f)
            .fillColor(Color.parseColor("#7Ff66d38"))
            .strokeColor(Color.parseColor("#FEf66d38"))
    }

    fun createMarkerOptions(position: LatLng): MarkerOptions {
        return MarkerOptions().position(position)
    }
}
