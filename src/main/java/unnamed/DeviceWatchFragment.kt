/*
 * Hosts a device page: a pager of device records with an indicator, a horizontal watch-face strip,
 * a function list and a three-column menu grid, plus pull-to-refresh. onCreateView inflates the
 * binding, and onViewCreated wires the title bar and calls initView to build every adapter. It
 * then observes the connection state, the record list and the selected record, and finally asks
 * for a history sync whose result comes back through the record-list observer. Record-list changes
 * pick a current record and save it, and selected-record changes enable or disable the function,
 * menu and watch-face controls. Because the handlers touch lateinit adapters, initView must run
 * before any observer is registered.
 */
package unnamed

import com.mivira.sdk.bean.ui.entity.StepEntity
import android.bluetooth.BluetoothDevice
import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jieli.healthaide.ui.ContentActivity
import com.jieli.jl_rcsp.model.response.TargetInfoResponse
import com.mivira.sdk.SdkManager
import com.mivira.sdk.bean.device.MiviRaDevice
import com.mivira.sdk.bean.device.MiviRaDeviceRecord
import com.scwang.smart.refresh.layout.api.RefreshLayout

/**
 * Device watch fragment.
 */
class DeviceWatchFragment : DeviceBaseFragment() {

    /**
     * Assigned only in onCreateView; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: DeviceWatchBinding

    /**
     * Both adapters are assigned in initAdapters, reached from initView, so updateWatchUI,
     * onDeviceListChanged and onSelectedDeviceChanged work only after initView has run.
     */
    private lateinit var mWatchFuncAdapter: FenceAdapter
    private lateinit var mWatchMenuAdapter: IconMenuAdapter

    private fun initView() {
        // Order matters: initEmptyView sets the fragment's adapter before the pager reads it, and
        // initWatchFaceAdapter sets pageAdapter before rvWatchFace receives it.
        bindRefreshListeners()
        initEmptyView()

        binding.viewPager.apply {
            disableItemAnimations(this)
            // Keeps up to three pages on each side of the current one alive.
            offscreenPageLimit = 3
            registerOnPageChangeCallback(pageChangeListener)
            // The qualified this is needed because, inside apply, a bare adapter would name the
            // pager's own property rather than the fragment's device adapter.
            adapter = this@DeviceWatchFragment.adapter
        }.also { h ->
            binding.indicator.setupWithViewPager(h)
            initWatchFaceAdapter()
        }

        binding.btnWatchFaceMore.setOnClickListener { onConnectClick(it) }

        binding.rvWatchFace.apply {
            layoutManager = LinearLayoutManager(requireActivity(), LinearLayoutManager.HORIZONTAL, false)
            adapter = pageAdapter
        }

        // Twenty dp converted to pixels; the grid decoration divides this by its span count.
        val twoColumnSpace = DensityUtil.dp2px(20f)
        initAdapters()

        binding.rvWatchFunc.apply {
            layoutManager = LinearLayoutManager(requireActivity())
            adapter = mWatchFuncAdapter
        }

        binding.rvWatchMenu.apply {
            // The span count here and in the decoration must match, or the column arithmetic in
            // getItemOffsets misplaces gaps.
            layoutManager = GridLayoutManager(requireContext(), 3)
            addItemDecoration(GridSpacingItemDecoration(3, twoColumnSpace))
            adapter = mWatchMenuAdapter
        }
    }

    fun onConnectClick(view: View) {

        // Returns silently when there is no selected record or its local face list is empty;
        // otherwise it opens the local watch-face page with the serial number under the key "sn".
        val record = SdkManager.getInstance().watchDataViewModel.selectedRecord ?: return
        val sn = record.device.sn
        val repo = MiviRaFaceManager.getOrCreateRepo(record)

        val allWatches = repo.repoData.localList

        if (allWatches.isEmpty()) {
            return
        }

        val options: Bundle = bundleOf("sn" to sn)
        ContentActivity.startContentActivity(
            requireContext(),
            FragmentStarter.LOCAL_WATCH_FACE_PAGE,
            options
        )
    }

    fun onRefreshRequested(q: RefreshLayout) {
        // A false result means no refresh started, so the spinner is closed at once as failed;
        // otherwise completion arrives through refreshEvent.
        if (!refreshData()) {
            binding.refreshLayout.finishRefresh(false)
        }
    }

    fun bindRefreshListeners() {
        binding.refreshLayout.setOnRefreshListener { q ->
            onRefreshRequested(q)
        }

        // Bound to viewLifecycleOwner so the refresh result stops arriving once the view is
        // destroyed.
        AppEventCenter.getInstance().refreshEvent.observe(viewLifecycleOwner, Observer { z ->
            handleRefreshFinished(z)
        })
    }

    fun handleRefreshFinished(z: Boolean) {
        if (z) {
            binding.refreshLayout.finishRefresh()
        } else {
            binding.refreshLayout.finishRefresh(false)
        }
    }

    fun updateWatchUI(z: Boolean, device: BluetoothDevice?) {
        val viewModel = watchFaceViewModel
        // A missing view model counts as not initialised, so valid needs both a connection and an
        // initialised watch.
        val watchInit = viewModel != null && viewModel.isWatchInit(device)
        val valid = z && watchInit

        TAG.log(Log.DEBUG, "updateWatchUI : isConnected ? $z, isWatchInit ? $watchInit, valid ? $valid")
        mWatchFuncAdapter.selectable = valid
        mWatchMenuAdapter.setItemsEnabled(valid)
        if (valid) {
            watchFaceViewModel?.refresh("Device-updateWatchUI")
        } else {
            // When not valid, the face list is cleared with an empty list instead of being
            // refreshed.
            updateWatchFaces(false, ArrayList())
        }
    }

    fun updateWatchFuncList(device: MiviRaDevice?) {

        val functionCard = device?.functionCard
        val onOff = device?.watchFuncOnOff
        // With a null device the filter gets null switches, a null function card and type 0; the
        // result replaces the whole item list.
        val type = device?.miviraType ?: 0

        val funcList = ArrayList(
            WatchFuncFilter().filter(
                FuncConfigs.instance.getAllFuncs(),
                onOff,
                functionCard,
                type
            )
        )

        mWatchFuncAdapter.items = funcList
    }

    fun updateDeviceBattery(record: MiviRaDeviceRecord, state: ConnectionState) {
        // Skips all work when the fragment is detached or not yet added.
        if (!isDetached && isAdded) {
            val baseAdapter = adapter ?: return
            // An empty device list while connected triggers a history sync so the pager gets
            // filled.
            if (state == ConnectionState.Connected && baseAdapter.data.isEmpty()) {
                deviceViewModel?.syncHistoryRecordList("Device-updateHistoryDeviceMsg")
            }
            val connectedDev = record.connectedDev
            if (state == ConnectionState.Connected) {
                val response: TargetInfoResponse? = deviceViewModel?.getDeviceInfo(connectedDev)
                if (response != null) {
                    // The battery level is copied from the response's quantity only when device
                    // info is available.
                    record.battery = response.quantity
                }
            }
        }
    }

    private fun onEmptyPrimaryClick(view: View) {
        val ha = activity as? HomeActivity
        ha?.openLoginPage()
    }

    private fun onEmptySecondaryClick(view: View) {
        val ha = activity as? HomeActivity
        ha?.requestBluetoothPermissions()
    }

    /*  GridItemClickListener */

    private inner class GridItemClickListener : ResultCallback<FuncItem> {
        override fun onResult(item: FuncItem?) {
            if (item == null) {
                return
            }
            val func = item.func()
            this@DeviceWatchFragment.dispatchFunction(func)
        }
    }

    /* Grid Space Classes */

    class GridSpacingItemDecoration constructor(
        private val spanCount: Int,
        totalSpacing: Int
    )  : RecyclerView.ItemDecoration() {

        /**
         * Per-gap spacing; integer division truncates. Example: total 60 px with 3 spans gives
         * spacing 20 and halfSpacing 10.
         */
        private val spacing: Int = totalSpacing / spanCount

        private val halfSpacing = spacing / 2

        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            val position = parent.getChildAdapterPosition(view)
            // For -1 (no adapter position) the remainder is -1, which takes the else branch.
            val column = position % spanCount

            // With 3 spans, column 0 gets 0/20, column 1 gets 10/10 and column 2 gets 20/0 for
            // left/right, so every column gives up 20 px and keeps an equal width. With more
            // spans, every column from 2 up takes the else branch.
            when (column) {
                0 -> {
                    outRect.left = 0
                    outRect.right = spacing
                }
                1 -> {
                    outRect.right = halfSpacing
                    outRect.left = outRect.right
                }
                else -> {
                    outRect.left = spacing
                    outRect.right = 0
                }
            }

            //头部和底部填充
            outRect.top = 5
            // Top and bottom are raw pixels, not converted from dp.
            outRect.bottom = 5
        }
    }

    /*  Function and menu adapter creation */

    fun initAdapters() {
        // Each adapter gets its own listener, and both forward the clicked item's function to
        // dispatchFunction.
        this.mWatchFuncAdapter = FenceAdapter(GridItemClickListener())
        this.mWatchMenuAdapter = IconMenuAdapter(requireActivity(), GridItemClickListener())
    }

    /*  Device list adapter with its empty view */

    fun initEmptyView() {
        // With a non-null root and the default attach flag, inflate attaches the layout to the
        // throwaway FrameLayout and returns that FrameLayout, so the button lookups search its
        // children.
        val emptyView: View = LayoutInflater.from(requireActivity()).inflate(
            ItemLayouts.view_device_empty,
            FrameLayout(requireContext())
        )

        var v = emptyView.findViewById<View>(ViewIds2.empty_primary_button)
        v.setOnClickListener { onEmptyPrimaryClick(it) }

        v = emptyView.findViewById<View>(ViewIds2.empty_secondary_button)
        v.setOnClickListener { onEmptySecondaryClick(it) }


        val deviceAdapter = MiviRaDeviceAdapter()

        deviceAdapter.setEmptyView(emptyView)

        deviceAdapter.setOnItemClickListener(itemClickListener)
        deviceAdapter.setOnItemChildClickListener(itemChildClickListener)

        // Replaces the fragment's adapter property, which the pager and every list handler read.
        adapter = deviceAdapter
    }

    /*  Title Bar Click Handling */

    private fun onTitleBackClick(view: View?) {
        val ha = activity as? HomeActivity
        // The back button requests Bluetooth permissions, doing the same as the empty view's
        // secondary button.
        ha?.requestBluetoothPermissions()
    }

    private fun onTitleActionClick(view: View?) {
        val ha = activity as? HomeActivity
        ha?.openLoginPage()
    }

    private fun initWatchFaceAdapter() {
        // The cast throws ClassCastException if the host activity is not a BaseActivity.
        pageAdapter = WatchFaceAdapter(
            requireActivity() as BaseActivity,
            this.watchFaceClickListener
        )
    }

    /*  Lifecycle */

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        binding = DeviceWatchBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(
        view: View, savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState);
        binding.topBar.tvTitle.setText(StringResources.device_page_title)
        binding.topBar.btnBack.setOnClickListener { onTitleBackClick(it) }
        binding.topBar.btnAction.setOnClickListener { onTitleActionClick(it) }

        // Must come before the observers below, since their callbacks use the adapters built here.
        initView()

        val connectionStateLiveData = deviceViewModel?.connectStateLiveData
        connectionStateLiveData?.observe(viewLifecycleOwner, Observer { dm ->
            onConnectionStateChanged(dm)
        })

        val deviceListLiveData = deviceViewModel?.recordListLiveData
        deviceListLiveData?.observe(viewLifecycleOwner, Observer { ln ->
            onDeviceListChanged(ln)
        })

        val diffLiveData = SdkManager.getInstance().watchDataViewModel.getDeviceRecordLiveData()
        diffLiveData.observe(viewLifecycleOwner, Observer { record ->
            onSelectedDeviceChanged(record)
        })

        // The synced list arrives through recordListLiveData and onDeviceListChanged.
        deviceViewModel?.syncHistoryRecordList("Device-onActivityCreated")
    }

    fun onConnectionStateChanged(dm: ConnectionStateEvent?) {
        val connectionStateEvent = dm
        if (connectionStateEvent == null) {
            return
        }

        // Ignored until initEmptyView has created the device adapter.
        val baseAdapter = adapter ?: return
        val newState = connectionStateEvent.status
        val record: MiviRaDeviceRecord = connectionStateEvent.record
        val position = baseAdapter.getItemPosition(record)


        val diffLiveData = SdkManager.getInstance().watchDataViewModel.selectedRecord
        val addr1 = diffLiveData?.device?.mac
        val addr2 = record.device.mac
        val isSelected = record == diffLiveData

        TAG.log(Log.DEBUG, "收到连接状态变化[$position] : $addr2, selectedAddress = $addr1, status = $newState, same ? $isSelected")
        // Throws NullPointerException if the event carries a null status.
        updateDeviceBattery(record, newState!!)
        // Redraws only the row of the changed record.
        baseAdapter.notifyItemChanged(position)
        // Only the selected record leaving the Connected state disables the watch controls; other
        // records just get their row redrawn.
        if (isSelected && newState != ConnectionState.Connected) {
            updateWatchUI(false, null)
        }
    }

    fun onDeviceListChanged(event: DeviceListEvent?) {
        val changedEvent = event ?: return

        if (!isFragmentAlive()) {
            return
        }

        val usingIndex = changedEvent.usingIndex
        val deviceList = changedEvent.list

        // found.second holds the position of a record in the Connecting state; any out-of-range
        // value is rejected by the range check below.
        val found = CollectionUtils.find(
            deviceList,
            ConnectingPredicate(ConnectionState.Connecting)
        )

        val connectingIndex = found.second.toInt()
        adapter?.setList(deviceList)

        val newSize = deviceList.size
        // The indicator is hidden when there are more than ten records.
        binding.indicator.visibility = if (newSize > 10) {
            View.GONE
        } else {
            View.VISIBLE
        }

        val hasDevices = !CollectionUtils.isEmpty(deviceList)
        binding.indicator.notifyDataChanged()
        mWatchMenuAdapter.setExtraEnabled(hasDevices)

        if (hasDevices) {
            // Prefers usingIndex, then connectingIndex, then 0. Example: three records with
            // usingIndex -1 and a record connecting at 2 give 2; with neither valid, 0.
            val currentIndex = if (usingIndex in 0 until deviceList.size) {
                usingIndex
            } else {
                if (connectingIndex in 0 until deviceList.size) {
                    connectingIndex
                } else {
                    0
                }
            }

            val record = deviceList.get(currentIndex)
            TAG.log(Log.DEBUG, "列表中正在被使用的 usingIndex = $usingIndex, connectingIndex = $connectingIndex, currentIndex = $currentIndex, currentRecord = $record")
            binding.viewPager.setCurrentItem(currentIndex)
            // Saves the chosen record, or null when the list is empty.
            saveRecord(record)
        } else {
            saveRecord(null)
        }
    }

    fun onSelectedDeviceChanged(record: MiviRaDeviceRecord?) {
        val sharedPreferenceDevice = MiviRaDeviceCache.latestRecord
        // Counts as connected only when both records exist and their serial numbers match the
        // cached latest record.
        val isConnected = sharedPreferenceDevice != null && record != null && TextUtils.equals(
            sharedPreferenceDevice.device.sn,
            record.device.sn
        )

        TAG.log(Log.DEBUG,"当前选中的设备是否连接 ? $isConnected, 选中的设备 = $record, 连接的设备 = $sharedPreferenceDevice")
        updateWatchFuncList(record?.device)
        mWatchFuncAdapter.selectable = isConnected
        mWatchMenuAdapter.setItemsEnabled(isConnected)

        val faceAdapter = pageAdapter
        faceAdapter?.setEnabled2(isConnected)

        binding.btnWatchFaceMore.isEnabled = isConnected

        val viewModel = watchFaceViewModel
        // The refresh reason string includes the record for logging.
        viewModel?.refresh("切换了选中状态的record : $record")

        // Updates the firmware badge for the newly selected record.
        onRecordUpdated(record)
    }

    override fun interceptFunction(type: ChartStore): Boolean {
        // "More" opens the more-functions page and returns true to consume the event; every other
        // type falls back to the base handling.
        if (type == ChartStore.More) {
            ContentActivity.startContentActivity(
                this.requireContext(),
                MoreFunctionFragment::class.java.canonicalName
            )
            return true
        }

        return super.interceptFunction(type)
    }

    /** Today's steps, kcal and distance of the selected watch, under its card. */
    override fun onStepDataUpdated(stepEntity: StepEntity, stepStr: String, kcalStr: String, distanceStr: String, distanceUnit: String) {
        // Each value is followed by a space and its unit; distance uses the unit passed in rather
        // than a resource.
        binding.tvStep.text = "$stepStr ${getString(R.string.steps_unit)}"
        binding.tvKcal.text = "$kcalStr ${getString(R.string.kcal_unit)}"
        binding.tvDistance.text = "$distanceStr $distanceUnit"
    }

    override fun onRecordUpdated(record: MiviRaDeviceRecord?) {
        // Shows the menu badge only when the record's firmware is reported as upgradable.
        mWatchMenuAdapter.setBadgeVisible(isFirmwareUpgradable(record))
    }

    /* Factory */

    companion object Factory {
        fun create(): DeviceWatchFragment {
            // Returns a new fragment with no arguments bundle.
            return DeviceWatchFragment()
        }
    }

}
