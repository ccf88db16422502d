/*
 * Lets the user place one circular fence on the map by tapping a point or POI, size its radius
 * with a seek bar in steps of 300, and save or delete it through GeofenceViewModel under
 * geoFenceSn. The fragment redraws whatever the view model publishes: fenceList rebuilds all
 * stored fences and the camera framing, selectedFence redraws the pending circle and toggles the
 * clear button, and markerLatLng adds a marker. A map tap writes selectedFence directly, and the
 * pending marker and circle stay on that FenceData so they can be removed when the selection is
 * cleared, replaced or saved. While the view is resumed, the view model is polled with the same
 * geoFenceSn.
 */
package unnamed

import android.Manifest
import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.SeekBar
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.amap.api.fence.GeoFence
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.CircleOptions
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.Poi
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.mivira.sdk.bean.gps.GeoGpsPoint
import com.permissionx.guolindev.PermissionX
import kotlinx.coroutines.launch

/**
 * 围栏设置页面
 */
class GeofenceSettingFragment : MapBaseFragment() {

    /**
     * Created in onCreateView, so it is set before onViewCreated uses it; scoping it to the
     * fragment lets it outlive view recreation.
     */
    private lateinit var viewModel: GeofenceViewModel

    /**
     * Filled in onCreateView; every later access is null-safe, so a layout missing one of these
     * views only disables that control.
     */
    private var saveButton: Button? = null
    private var deleteButton: Button? = null
    private var radiusSeekBar: AppCompatSeekBar? = null
    private var clearButton: FloatingActionButton? = null

    /**
     * Read once in onCreate, empty when the argument is absent; passed to every load, poll, save
     * and delete call.
     */
    private var geoFenceSn: String = ""

    private val logger: Logger.LogBuilder = GeofenceViewModel.logger()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        geoFenceSn = arguments?.getString("key_geo_fence_sn") ?: ""
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The map view is handed to the base class here, before onViewCreated reads getMap().
        val rootView = inflater.inflate(LayoutRes.fragmentGeofenceSetting, container, false)
        setMapView(rootView?.findViewById(ResourceIds2.mapView))
        setMap(getMapView()?.map)

        // Back finishes the whole host activity rather than popping this fragment.
        rootView?.findViewById<View>(ResourceIds2.backButton)?.setOnClickListener { onBackClicked(it) }

        saveButton = rootView?.findViewById(ResourceIds2.saveButton)
        deleteButton = rootView?.findViewById(ResourceIds2.deleteButton)
        radiusSeekBar = rootView?.findViewById(ResourceIds2.radiusSeekBar)
        clearButton = rootView?.findViewById(ResourceIds2.clearButton)
        clearButton?.setOnClickListener { onClearClicked(it) }

        viewModel = ViewModelProvider(this)[GeofenceViewModel::class.java]

        return rootView
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // 设置地图
        getMap()?.let { map ->
            GeoDistance.setupMap(map)
            // Map and POI taps both lead to selectFenceCenter.
            setMapListeners(map)
        }

        AppStateManager.refresh()

        // 监听LiveData
        observeLastGps()
        // Observers use viewLifecycleOwner, so they stop when the view is destroyed even though
        // the view model lives on.
        observeViewModel()

        // 按钮事件
        saveButton?.setOnClickListener { onSaveClicked(it) }
        deleteButton?.setOnClickListener { onDeleteClicked(it) }
        radiusSeekBar?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Progress 0 gives 300 and progress 4 gives 1500; selectFenceCenter uses the same
                // formula.
                val displayRadius = (progress + 1) * 300
                // fromUser is ignored, so the programmatic reset in resetProgress also pushes 300
                // to the view model.
                viewModel.updateRadius(displayRadius)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })

        viewModel.loadFences(geoFenceSn)

        // 请求权限
        requestPermissions()

        lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                // repeatOnLifecycle cancels this block when the view leaves RESUMED and runs it
                // again on return, so polling restarts on each resume.
                viewModel.startPolling(geoFenceSn, 10000L)
            }
        }
    }

    override fun moveCameraToLastGps(lastGpsPoint: GeoGpsPoint, lastLatLng: LatLng) {
        val map = getMap() ?: return
        // lastLatLng is always included, so the bounds are never empty; padding is 300.
        val builder = LatLngBounds.Builder()
        getMarker()?.let { builder.include(it) }
        builder.include(lastLatLng)
        map.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 300))
    }

    // 权限请求回调
    private fun onPermissionDenied(
        leftBtn: String,
        rightBtn: String,
        scope: PermissionScope2,
        deniedList: List<String>
    ) {
        // PermissionX calls this before the first request, because explainReasonBeforeRequest is
        // set, and again after a denial.
        val text = getString(StringResourceIds.notificationPermissionReason)
        val dialog = PermissionDialog(requireContext(), deniedList, text, leftBtn, rightBtn, -1, -1)
        scope.showRequestReasonDialog(dialog)
    }

    // 权限被限制回调
    private fun onPermissionForbidden(
        leftBtn: String,
        rightBtn: String,
        scope: PermissionScope,
        deniedList: List<String>
    ) {
        val appName = getString(StringResourceIds.appName)
        val text = getString(StringResourceIds.notificationPermissionName, appName)
        val s = getString(StringResourceIds.forwardToSettingsMessage, text)
        val dialog = PermissionDialog(requireContext(), deniedList, s, leftBtn, rightBtn, -1, -1)
        // Reached for permissions that can no longer be requested in-app; the dialog sends the
        // user to system settings.
        scope.showForwardToSettingsDialog(dialog)
    }

    // 权限请求结果回调
    private fun onPermissionResult(
        allGranted: Boolean, grantedList: List<String>, deniedList: List<String>
    ) {
        // The outcome is only logged; no branch depends on it.
        Log.d("Permission", "地理围栏权限检查 requestCallback : $allGranted : $grantedList : $deniedList")
    }

    // 点击地图事件
    private fun onMapClicked(map: AMap, point: LatLng) {
        logger.log(3, "点击地图 : $point")
        selectFenceCenter(map, point)
    }

    // 点击POI事件
    private fun onPoiClicked(map: AMap, poi: Poi) {
        logger.log(3, "点击POI : $poi")
        selectFenceCenter(map, poi.coordinate)
    }

    private fun requestPermissions() {
        // When notifications are already enabled, neither permission is requested, including
        // USE_FULL_SCREEN_INTENT.
        if (PermissionX.areNotificationsEnabled(requireContext())) {
            return
        }
        val leftBtn = getString(StringResourceIds.dialogPositive)
        val rightBtn = getString(StringResourceIds.dialogNegative)
        PermissionX.init(this)
            .permissions(Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.USE_FULL_SCREEN_INTENT)
            .explainReasonBeforeRequest()
            .onExplainRequestReason { scope, deniedList -> onPermissionDenied(leftBtn, rightBtn, scope, deniedList) }
            .onForwardToSettings { scope, deniedList -> onPermissionForbidden(leftBtn, rightBtn, scope, deniedList) }
            .request { allGranted, grantedList, deniedList ->
                onPermissionResult(
                    allGranted,
                    grantedList,
                    deniedList
                )
            }
    }

    private fun setMapListeners(map: AMap) {
        map.setOnMapClickListener { onMapClicked(map, it) }
        map.setOnPOIClickListener { onPoiClicked(map, it) }
    }

    // 监听标记点
    private fun observeLastGps() {
        // Each non-null emission adds a new marker; earlier ones are left on the map.
        viewModel.markerLatLng.observe(viewLifecycleOwner) { lastLatLng ->
            markSelectedPoint(lastLatLng)
        }
    }

    // 监听ViewModel
    private fun observeViewModel() {
        // 监听围栏列表
        viewModel.fenceList.observe(viewLifecycleOwner) { list ->
            drawFences(list)
        }
        // 监听选中围栏
        viewModel.selectedFence.observe(viewLifecycleOwner) { fenceData ->
            updateFenceCircle(fenceData)
        }
        // 监听最后的定位点
        viewModel.lastGpsPoint.observe(viewLifecycleOwner, this::onLastGpsUpdate)
    }

    // 标记当前选中的点
    private fun markSelectedPoint(lastLatLng: LatLng?) {
        if (lastLatLng == null){
            return
        }
        getMap()?.addMarker(MarkerOptions().position(lastLatLng))
    }

    // 绘制围栏列表
    private fun drawFences(list: List<GeoFence>?) {
        val points = mutableListOf<LatLng>()
        // With no map, nothing is cleared or drawn.
        val map = getMap() ?: return

        // 移除旧覆盖物
        clearOverlays()
        // 移除所有覆盖物
        map.clear()

        // The map was just wiped, so every fence, the stored marker and the last GPS point are
        // re-added, and the points list collects what the camera must frame.
        list?.let { geoFences ->
            geoFences.forEach { fence ->
                val center = fence.center
                // 绘制围栏
                map.addCircle(
                    createCircleOptions(LatLng(center.latitude, center.longitude), fence.radius)
                )
                // The radius is truncated to Int (450.7 becomes 450); values 0–1 and 2–3 each form
                // one LatLng, so each fence adds two framing points.
                val rectPoints = GeoDistance.getAround(
                    center.latitude,
                    center.longitude,
                    fence.radius.toInt()
                )
                points.add(LatLng(rectPoints[0], rectPoints[1]))
                points.add(LatLng(rectPoints[2], rectPoints[3]))
            }
        }

        val markerLatLng = getMarker()
        markerLatLng?.let { marker ->
            map.addMarker(createMarkerOptions(marker))
            points.add(marker)
        }

        // Reads the current LiveData value instead of waiting for an emission; with no fix yet, no
        // GPS marker is drawn.
        val gpsPoint = viewModel.lastGpsPoint.value
        var lastGpsTime = ""
        var lastLatLng: LatLng? = null
        gpsPoint?.let {
            lastGpsTime = it.gpsTime
            lastLatLng = LatLng(it.lat, it.lon)
        }
        // 添加最后的定位点
        lastLatLng?.let {
            addGpsMarker(it, lastGpsTime)
            points.add(it)
        }

        // 地图自动缩放
        if (points.isEmpty()) {
            // Only reached when nothing was collected, so the bounds builder never runs with zero
            // points.
            markerLatLng?.let { map.animateCamera(CameraUpdateFactory.newLatLngZoom(it, 18f)) }
        } else {
            val builder = LatLngBounds.Builder()
            points.forEach { builder.include(it) }
            // One fence, the marker and a GPS point give five points framed with 200 padding.
            map.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 200))
        }
    }

    // 更新围栏Circle
    private fun updateFenceCircle(fenceData: FenceData?) {
        // Set before the null check so clearing the selection also hides the clear button.
        clearButton?.visibility = if (fenceData == null) View.GONE else View.VISIBLE
        fenceData ?: return
        val map = getMap() ?: return
        // 移除旧的圆
        fenceData.circle?.remove()
        // 添加新的圆
        val newCircle = map.addCircle(
            CircleOptions().center(fenceData.center)
                .radius(fenceData.radius.toDouble())
                .strokeWidth(10f)
                .fillColor(Color.parseColor("#7Ff66d38"))
                .strokeColor(Color.parseColor("#FEf66d38"))
        )
        // Kept on the FenceData so the next update or removeSelection can remove this exact
        // circle.
        fenceData.circle = newCircle
    }

    // 点击返回按钮
    private fun onBackClicked(view: View) {
        activity?.finish()
    }

    // 点击清空按钮
    private fun onClearClicked(view: View) {
        removeSelection()
    }

    // 点击保存按钮
    private fun onSaveClicked(view: View) {
        // A save needs a pending selection; without one only a toast is shown.
        val fenceData = viewModel.selectedFence.value
        if (fenceData == null) {
            ToastUtil.show(requireContext(), "请在地图上标记围栏")
            return
        }
        // 移除覆盖物
        fenceData.marker?.remove()
        fenceData.circle?.remove()
        viewModel.saveFence(geoFenceSn, fenceData)

        // 重置进度
        resetProgress()
    }

    // 点击删除按钮
    private fun onDeleteClicked(view: View) {
        // Deletion is keyed only by geoFenceSn and does not look at the current selection.
        viewModel.deleteFence(geoFenceSn)
        // 重置进度
        resetProgress()
    }

    private fun selectFenceCenter(map: AMap, point: LatLng) {
        // 移除旧覆盖物
        removeSelection()

        // removeSelection has already taken away the previous marker and circle, so at most one
        // pending selection is on the map.
        val marker = map.addMarker(MarkerOptions().position(point))
        // With no seek bar the progress counts as 0, giving 300; progress 2 gives 900.
        val radius = ((radiusSeekBar?.progress ?: 0) + 1) * 300
        val circle = map.addCircle(createCircleOptions(point, radius.toFloat()))

        val fenceData = FenceData()
        fenceData.center = point
        fenceData.radius = radius
        fenceData.marker = marker
        fenceData.circle = circle
        // Setting the value notifies the active observer at once, so updateFenceCircle replaces
        // this circle with its own styled one and shows the clear button.
        viewModel.selectedFence.value = fenceData
    }

    private fun removeSelection() {
        // With nothing selected there is nothing to remove.
        val fenceData = viewModel.selectedFence.value ?: return
        fenceData.marker?.remove()
        fenceData.circle?.remove()
        // The null value reaches updateFenceCircle, which hides the clear button.
        viewModel.selectedFence.value = null
    }

    private fun resetProgress() {
        // If progress was not already 0, this also fires onProgressChanged.
        radiusSeekBar?.progress = 0
    }

}
