/*
 * Lets the user pick a start and a destination on an AMap map and shows the route the view model
 * returns. Typing in either EditText starts a view-model search tagged with input type 1 (src) or
 * 2 (dest). Results fill the shared PoiAdapter, and tapping a result writes srcAddress or
 * destAddress; their observers then copy the chosen name back into the fields. A new route list
 * clears the map, fits the camera to both addresses, draws the line and markers, then opens an
 * exit dialog that reports the choice and goes home. viewModel.inputType records which field is
 * being searched, and 0 means none.
 */
package com.mivira.fit.page.device.navi

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.location.Location
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapView
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.PolylineOptions
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItemV2
import kotlin.math.max
import kotlin.math.min
import unnamed.BaseFragment
import unnamed.DensityUtil
import unnamed.DrawableRes
import unnamed.Logger
import unnamed.NaviCoordinateBinding
import unnamed.NaviAddress
import unnamed.NaviTypeAdapter
import unnamed.NaviTypeItem
import unnamed.NaviViewModel
import unnamed.PoiAdapter
import unnamed.ResourceIds2
import unnamed.ResultCallback
import unnamed.StringResourceIds
import unnamed.ToastUtil
import unnamed.GeoDistance.setupMap

class GaodeNavCoordinateFragment : BaseFragment() {
    private val logger = Logger.tag("GaodeNaviDebug")

    private lateinit var binding: NaviCoordinateBinding
    private lateinit var viewModel: NaviViewModel

    private lateinit var mapView: MapView
    private lateinit var map: AMap

    /**
     * Both marker bitmaps are decoded on the first drawRoute and cached here, so later routes
     * reuse them.
     */
    private var srcBitmap: Bitmap? = null
    private var destBitmap: Bitmap? = null

    /**
     * Kept so showExitDialog reuses one dialog; dismissDialog sets it back to null, so the next
     * call builds a new one.
     */
    private var dialog: ExitDialog? = null

    /**
     * The polyline follows list in its given order, while the two markers use src and dest, which
     * need not be the list's end points.
     */
    private fun drawRoute(src: LatLng, dest: LatLng, list: List<LatLng>) {
        // 画路线
        val options = PolylineOptions()
            .addAll(list)
            .width(10F)
            .color(Color.argb(255, 255, 0, 0))
        mapView.map.addPolyline(options)

        // 画2个点
        var startBitmap = srcBitmap
        if (startBitmap == null) {
            startBitmap = BitmapFactory.decodeResource(resources, DrawableRes.iconSrc)
            srcBitmap = startBitmap
        }
        var endBitmap = destBitmap
        if (endBitmap == null) {
            endBitmap = BitmapFactory.decodeResource(resources, DrawableRes.iconDest)
            destBitmap = endBitmap
        }
        // decodeResource returns null when decoding fails; the markers are then skipped, but the
        // polyline added above stays.
        if (startBitmap == null) return
        if (endBitmap == null) return

        val srcIcon = BitmapDescriptorFactory.fromBitmap(startBitmap)
        val startMarkerOption = MarkerOptions().position(src).icon(srcIcon)
        mapView.map.addMarker(startMarkerOption)

        val destIcon = BitmapDescriptorFactory.fromBitmap(endBitmap)
        val destMarkerOption = MarkerOptions().position(dest).icon(destIcon)
        mapView.map.addMarker(destMarkerOption)
    }

    /**
     * Called before each route redraw, so old lines and markers don't pile up.
     */
    private fun clearMap() {
        // 移除所有覆盖物
        map.clear()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // mapView is only assigned in onViewCreated, so the lifecycle forwards below depend on
        // that having run.
        binding = NaviCoordinateBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * The AMap MapView must receive the host's lifecycle calls, so each override below passes its
     * event on.
     */
    override fun onDestroyView() {
        super.onDestroyView()

        mapView.onDestroy()
    }

    override fun onPause() {
        super.onPause()

        mapView.onPause()
    }

    override fun onResume() {
        super.onResume()

        mapView.onResume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        mapView.onSaveInstanceState(outState)
    }

    private fun dismissDialog() {
        val d = dialog
        if (d != null && d.isShow()) {
            d.dismiss()
        }
        dialog = null
    }

    /**
     * Emptying the adapter keeps stale results from flashing when the list is shown again;
     * INVISIBLE keeps the layout space, and backPressCallback tests for VISIBLE.
     */
    private fun hidePoiList() {
        naviPoiAdapter.setData(arrayListOf())
        binding.poiListLayout.visibility = View.INVISIBLE
    }

    // input_type: 1 = src, 2 = dest
    private fun searchInput(input: EditText, tag: String, afterText: String, input_type: Int) {
        logger.log(Log.DEBUG, "$tag afterText : $afterText")
        if (afterText.isEmpty()) return
        if (!input.hasFocus()) return

        binding.poiListLayout.visibility = View.VISIBLE
        viewModel.inputType.value = input_type
        viewModel.search(input_type, afterText)
    }

    /**
     * inputType 1 fills srcAddress and 2 fills destAddress; 0 or any other value changes nothing.
     * A null item or one without a point still clears focus and hides the list.
     */
    private val poiListener = object : ResultCallback<PoiItemV2> {
        override fun onResult(value: PoiItemV2?) {
            if (value != null) {
                logger.log(Log.DEBUG, "选中的poiItem = ${value}")
                val point = value.latLonPoint
                if (point != null) {
                    val input_type = viewModel.inputType.value
                    if (input_type == 1) {
                        viewModel.srcAddress.value = NaviAddress(value.title, point)
                    } else if (input_type == 2) {
                        viewModel.destAddress.value = NaviAddress(value.title, point)
                    }
                }
            }
            clearInputFocus(null)
        }
    }

    /**
     * Returns when isAlive() is false. The isShow check keeps repeated route updates from opening
     * a second copy. Both buttons dismiss, report false (left) or true (right) to the view model,
     * then navigate home.
     */
    private fun showExitDialog() {
        if (!isAlive()) return
        var d = dialog
        if (d == null) {
            val cb = object : ExitDialog.Listener {
                override fun onLeftClick() {
                    dismissDialog()
                    viewModel.onDialogResult(false)
                    navigateToHome()
                }

                override fun onRightClick() {
                    dismissDialog()
                    viewModel.onDialogResult(true)
                    navigateToHome()
                }
            }
            d = ExitDialog()
            d.setListener(cb)
            dialog = d
        }

        if (d.isShow()) return
        d.show(childFragmentManager, ExitDialog::class.java.simpleName)
    }

    private lateinit var naviPoiAdapter: PoiAdapter

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view model is scoped to the activity, so addresses, route and navi type persist
        // beyond this view.
        viewModel = ViewModelProvider(requireActivity())[NaviViewModel::class.java]
        activity?.onBackPressedDispatcher?.addCallback(
            viewLifecycleOwner,
            backPressCallback
        )
        mapView = binding.mapView
        map = mapView.map
        // mapView.onCreate gets the saved state before the map is configured by setupMap.
        mapView.onCreate(savedInstanceState)
        setupMap(map)

        binding.backBtn.setOnClickListener {
            onBackClick(it)
        }
        binding.startNaviBtn.setOnClickListener {
            onStartNaviClick(it)
        }

        viewModel.location.observe(viewLifecycleOwner) { onLocationUpdated(it) }
        viewModel.srcAddress.observe(viewLifecycleOwner) {
            onSrcAddressUpdated(it)
        }
        viewModel.destAddress.observe(viewLifecycleOwner) {
            onDestAddressUpdated(it)
        }
        binding.clearAllBtn.setOnClickListener { onClearAllClick(it) }
        binding.clearSrcBtn.setOnClickListener {
            onClearInputClick(it)
        }
        binding.srcEt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                val afterText = s?.toString() ?: ""
                searchInput(binding.srcEt, "src", afterText, 1)
            }
        })
        binding.srcEt.setOnFocusChangeListener { view, hasFocus ->
            onSrcFocusChange(view, hasFocus)
        }

        binding.destEt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                val afterText = s?.toString() ?: ""
                searchInput(binding.destEt, "dest", afterText, 2)
            }
        })
        binding.destEt.setOnFocusChangeListener { view, hasFocus ->
            onDestFocusChange(view, hasFocus)
        }

        // The POI adapter and the type adapter are lateinit; their observers and callbacks must
        // not run before these assignments.
        naviPoiAdapter = PoiAdapter(requireContext(), poiListener)
        DensityUtil.setup(binding.poiRecycler)
        binding.poiRecycler.layoutManager = LinearLayoutManager(requireContext())
        binding.poiRecycler.adapter = naviPoiAdapter

        viewModel.searchResults.observe(viewLifecycleOwner) { onSearchResultsUpdated(it) }

        viewModel.nearbyResults.observe(viewLifecycleOwner) { onNearbyResultsUpdated(it) }

        viewModel.route.observe(viewLifecycleOwner) { onRouteCandidatesUpdated(it) }

        val typeCallback = object : ResultCallback<NaviTypeItem> {
            override fun onResult(value: NaviTypeItem?) {
                if (value == null) return
                viewModel.selectNaviType(value)
                naviTypeAdapter.setSelected(value)
            }
        }
        naviTypeAdapter = NaviTypeAdapter(requireContext(), typeCallback)
        // Restores the selection from the activity-scoped model, so a recreated view shows the
        // type chosen earlier.
        naviTypeAdapter.setSelected(viewModel.naviType)
        binding.typeRecycler.layoutManager = GridLayoutManager(requireContext(), 3)
        binding.typeRecycler.adapter = naviTypeAdapter

        // Runs after every observer is registered, so the values initialize produces reach this
        // view.
        viewModel.initialize()
    }

    /**
     * null means clear both fields. Resetting inputType to 0 stops a later POI tap from
     * overwriting either address.
     */
    private fun clearInputFocus(view: EditText?) {
        if (view == null) {
            binding.srcEt.clearFocus()
            binding.destEt.clearFocus()
        } else {
            view.clearFocus()
        }
        viewModel.inputType.value = 0
        hidePoiList()
    }

    /**
     * Returns the same tagged logger this fragment writes to.
     */
    fun getLogger(): Logger.LogBuilder = logger

    private lateinit var naviTypeAdapter: NaviTypeAdapter

    /**
     * While the POI list is visible, back only hides it. Otherwise the callback disables itself
     * and re-dispatches, so the next handler takes the press; it stays disabled after that.
     */
    private val backPressCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            if (binding.poiListLayout.visibility == View.VISIBLE) {
                hidePoiList()
            } else {
                isEnabled = false
                activity?.onBackPressedDispatcher?.onBackPressed()
            }
        }
    }

    /**
     * Losing focus clears that field and hides the list. Gaining focus searches again only when no
     * address is chosen and text remains. For example, type "abc", leave without picking, come
     * back: the results for "abc" reappear. After a pick the text is the address name, and no
     * search runs.
     */
    private fun onFocusChanged(
        tag: String,
        view: EditText,
        hasFocus: Boolean,
        value: LiveData<NaviAddress?>,
        input_type: Int
    ) {
        logger.log(Log.DEBUG, "$tag hasFocus ? $hasFocus")
        if (!hasFocus) {
            clearInputFocus(view)
        } else {
            val old = value.value
            val input = view.text?.toString() ?: ""
            if (old == null && input.isNotEmpty()) {
                searchInput(view, tag, input, input_type)
            }
        }
    }

    private fun navigateToHome() {
        // Clearing the route first makes the route observer clear the map and return before
        // showExitDialog. Without it, a later observer of the activity-scoped model would get the
        // old list and draw the route and dialog again.
        viewModel.route.value = null

        NavHostFragment.findNavController(this).navigate(ResourceIds2.navHome)
    }

    private fun onBackClick(it: View) {
        // Ends the whole activity rather than popping this destination.
        activity?.finish()
    }

    private fun onStartNaviClick(it: View) {
        val src = viewModel.srcAddress.value
        val dest = viewModel.destAddress.value
        // Both addresses are required; with either missing the user gets a toast and navigation
        // does not start.
        if (src == null || dest == null) {
            ToastUtil.show(requireContext(), StringResourceIds.selectSrcDest)
            return
        }
        viewModel.startNavi()
    }

    private fun onDestFocusChange(view: View, hasFocus: Boolean) {
        onFocusChanged("dest", binding.destEt, hasFocus, viewModel.destAddress, 2)
    }

    /**
     * A null value is ignored, so the list keeps its previous items.
     */
    private fun onSearchResultsUpdated(it: ArrayList<PoiItemV2>?) {
        if (it == null) return
        naviPoiAdapter.setData(it)
    }

    /**
     * Shares the adapter with search results, so whichever update arrives last is what the list
     * shows.
     */
    private fun onNearbyResultsUpdated(it: ArrayList<PoiItemV2>?) {
        if (it == null) return
        naviPoiAdapter.setData(it)
    }

    private fun onRouteCandidatesUpdated(it: List<LatLng>?) {
        // The map is cleared before the null check, so a null route leaves an empty map and shows
        // no dialog.
        clearMap()
        if (it == null) return

        val src = viewModel.srcAddress.value?.point
        val srcLatLng = src?.let { LatLng(it.latitude, it.longitude) }
        val dest = viewModel.destAddress.value?.point
        val destLatLng = dest?.let { LatLng(it.latitude, it.longitude) }
        // Bounds come from the two addresses, not the route points. Example: src (39.9, 116.4) and
        // dest (39.8, 116.5) give southwest (39.8, 116.4) and northeast (39.9, 116.5).
        if (srcLatLng != null && destLatLng != null) {
            val minLatitude = min(srcLatLng.latitude, destLatLng.latitude)
            val maxLatitude = max(srcLatLng.latitude, destLatLng.latitude)
            val minLongitude = min(srcLatLng.longitude, destLatLng.longitude)
            val maxLongitude = max(srcLatLng.longitude, destLatLng.longitude)
            val southwest = LatLng(minLatitude, minLongitude)
            val northeast = LatLng(maxLatitude, maxLongitude)

            val padding = 200 // 设置4个边为 200 的填充区域

            //设置显示 southwest 到 northeast
            val cameraUpdate = CameraUpdateFactory.newLatLngBounds(
                LatLngBounds(southwest, northeast),
                padding
            )
            map.animateCamera(cameraUpdate)

            drawRoute(srcLatLng, destLatLng, it)
        }

        // This also runs when either address is null, in which case nothing is drawn but the
        // dialog still opens.
        showExitDialog()
    }

    private fun onLocationUpdated(it: Location?) {
        if (it == null) return
        val old = viewModel.srcAddress.value
        // An existing src is never overwritten by location fixes. After clearSrcBtn empties it,
        // the next fix fills it in again.
        if (old != null) return
        logger.log(Log.DEBUG, "我的位置 = ${it}")
        val title = resources.getString(StringResourceIds.myLocation)
        val point = LatLonPoint(it.latitude, it.longitude)
        viewModel.srcAddress.value = NaviAddress(title, point)
    }

    private fun onSrcAddressUpdated(it: NaviAddress?) {
        logger.log(Log.DEBUG, "src收到更新 : $it")
        val text = it?.name ?: ""
        // setText fires the TextWatcher; searchInput ignores it unless the field has focus and the
        // text is non-empty.
        binding.srcEt.setText(text)
    }

    private fun onDestAddressUpdated(it: NaviAddress?) {
        logger.log(Log.DEBUG, "dest收到更新 : $it")
        val text = it?.name ?: ""
        binding.destEt.setText(text)
    }

    private fun onClearAllClick(it: View) {
        clearInputFocus(null)
        viewModel.clearAll()
    }

    private fun onClearInputClick(it: View) {
        clearInputFocus(null)
        // Only the start is cleared; destAddress is kept.
        viewModel.srcAddress.value = null
    }

    private fun onSrcFocusChange(view: View, hasFocus: Boolean) {
        onFocusChanged("src", binding.srcEt, hasFocus, viewModel.srcAddress, 1)
    }
}
