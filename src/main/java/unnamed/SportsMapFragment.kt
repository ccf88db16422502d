/*
 * Shows a map that follows the shared location LiveData in LocationHolder. The map view is taken
 * from the binding in onViewCreated, and each lifecycle callback is forwarded to it. Location
 * updates move the camera to the newest successful fix. onResume replays the last stored value, so
 * the camera is current after the fragment comes back.
 */
package unnamed

import android.location.Location
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.TextureMapView
import com.amap.api.maps.model.LatLng

class SportsMapFragment : BaseFragment5() {
    private lateinit var binding: FragmentSportsMapBinding
    private var mapView: TextureMapView? = null
    private var aMap: AMap? = null

    private fun updateMapPadding() {
        // The height is read inside a post so the view has been laid out first; before layout it
        // would still be 0.
        val mHeight = mapView?.height ?: return
        aMap?.setPadding(mHeight)
    }

    private fun onLocationState(locationState: LocationState?) {
        locationState ?: return
        updateLocation(locationState)
    }

    private fun updateLocation(locationState: LocationState) {
        // Only successful fixes move the camera, zoomed to level 18; other states are ignored and
        // map errors are only logged.
        if (locationState is LocationState.Success) {
            val location: Location = locationState.location
            val lat = location.latitude
            val lng = location.longitude
            Logger.tag("DebugMap").log(3, "SportsMapFragment onLocationState : $lat : $lng")
            val latLng = LatLng(lat, lng)
            try {
                val newLatLngZoom = CameraUpdateFactory.newLatLngZoom(latLng, 18f)
                aMap?.animateCamera(newLatLngZoom)
            } catch (e: Exception) {
                LocationHolder.getLogger().logWithThrowable(6, "修改地图显示异常 : ", e)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = FragmentSportsMapBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The map is destroyed together with the view and the reference is cleared, so later
        // null-safe lifecycle calls do nothing.
        mapView?.onDestroy()
        mapView = null
    }

    override fun onPause() {
        super.onPause()
        mapView?.onPause()
    }

    override fun onResume() {
        super.onResume()
        mapView?.onResume()
        val lastEvent = LocationHolder.getLocationLiveData().value
        lastEvent?.let {
            Logger.tag("DebugMap").log(3, "SportsMapFragment onResume update : $it")
            updateLocation(it)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mapView?.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mapView = binding.mapView
        mapView?.onCreate(savedInstanceState)
        aMap = mapView?.map
        mapView?.post(this::updateMapPadding)
        val locationLiveData = LocationHolder.getLocationLiveData()
        // Bound to the view lifecycle so updates stop when the view is destroyed; a fresh location
        // is then requested.
        locationLiveData.observe(viewLifecycleOwner) {
            onLocationState(it)
        }
        Logger.tag("DebugMap").log(3, "SportsMapFragment requireLocationQuickly")
        LocationHolder.requestLocation()
    }
}
