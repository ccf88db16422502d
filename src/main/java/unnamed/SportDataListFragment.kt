/*
 * Shows a workout's track from the activity-scoped SportRecordDetailViewModel: each list of points
 * it publishes redraws the map and rewrites the numbered point list. The TextureMapView is held in
 * a field so the fragment's lifecycle calls reach it, from onCreate with the saved state through
 * to onDestroy when the view goes away.
 */
package unnamed

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.TextureMapView
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.PolylineOptions
import java.util.Locale

/**
 * The track of the workout on the record detail page (SportRecordDetailViewModel): drawn on a map
 * from a green start to a red end, and each point listed with its speed in km/h.
 */
class SportDataListFragment : BaseSportFragment() {
    /**
     * Null outside the view's lifetime, so the lifecycle forwards below do nothing then.
     */
    private var mapView: TextureMapView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_sport_data_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val mapView = view.findViewById<TextureMapView>(R.id.trackMapView).also { this.mapView = it }
        mapView.onCreate(savedInstanceState)
        val viewModel = ViewModelProvider(requireActivity())[SportRecordDetailViewModel::class.java]
        viewModel.sportListLiveData.observe(viewLifecycleOwner) { points ->
            showTrack(mapView, points.map { LatLng(it.latitude, it.longitude) })
            // Lines are numbered from 1, and the speed in metres per second times 3.6 gives km/h:
            // a point at 2.5 m/s shows 9.0 km/h.
            view.findViewById<TextView>(R.id.trackPoints).text = points.mapIndexed { i, point ->
                String.format(Locale.getDefault(), "%d  %.5f, %.5f  %.1f km/h", i + 1, point.latitude, point.longitude, point.speed * 3.6f)
            }.joinToString("\n")
        }
    }

    private fun showTrack(mapView: TextureMapView, track: List<LatLng>) {
        val map = mapView.map
        // Clearing first keeps a new list from drawing over the previous track; an empty list
        // leaves the map blank with no markers.
        map.clear()
        if (track.isEmpty()) return
        map.addPolyline(PolylineOptions().addAll(track).width(8f).color(Color.rgb(0x1F, 0x7A, 0xE0)))
        map.addMarker(MarkerOptions().position(track.first()).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN)))
        map.addMarker(MarkerOptions().position(track.last()))
        // The camera is fitted to the box around every point of the track, with 40 pixels of
        // padding.
        val bounds = LatLngBounds.Builder()
        track.forEach { bounds.include(it) }
        map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), 40))
    }

    override fun onResume() {
        super.onResume()
        mapView?.onResume()
    }

    override fun onPause() {
        super.onPause()
        mapView?.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mapView?.onSaveInstanceState(outState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The map is destroyed with the view and the field cleared, so a later resume, pause or
        // save does not reach a dead map.
        mapView?.onDestroy()
        mapView = null
    }
}
