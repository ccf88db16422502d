/*
 * Runs the Bluetooth device search screen: it lists scan results, lets the user connect to a row,
 * and turns the view model's LiveData into UI changes. onViewCreated builds the list, its empty
 * view and two clickable link texts, registers observers for Bluetooth on/off, scan state, scan
 * results and connection state, and then starts the first scan. scanStartTime links a scan's start
 * to the handling of its stop, which either rescans or shows the not-found dialog. onPause stops
 * any running scan, and the private helpers return early once the fragment is detached.
 */
package unnamed

import android.bluetooth.BluetoothDevice
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.jieli.bluetooth_connect.util.BluetoothUtil
import com.jieli.jl_dialog.Jl_Dialog
import java.util.ArrayList
import java.util.Calendar

class AddDeviceFragment : BaseDeviceFragment() {
    private lateinit var mAddDeviceBinding: FragmentAddDeviceBinding
    private lateinit var mScanDeviceAdapter: ScanDeviceAdapter
    private var connectingDialog: LoadingDialog? = null
    private var searchAnimation: AnimationDrawable? = null
    private lateinit var tvSearchTips: TextView
    private var tipsDialog: Jl_Dialog? = null
    /**
     * Zero means no timed scan is pending; it is set when the scan state turns true and reset to
     * zero after the matching stop has been handled.
     */
    private var scanStartTime = 0L

    companion object {}

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        mAddDeviceBinding = FragmentAddDeviceBinding.inflate(inflater, container, false)
        return mAddDeviceBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops the search animation when the view is torn down so it does not keep running.
        setSearchAnimating(false)
    }

    override fun onPause() {
        super.onPause()
        scanViewModel?.apply {
            if (isScanning()) {
                stopScan()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // 设置标题栏
        mAddDeviceBinding.titleBar.tvTitle.setText(StringRes.add_device)
        // 返回按钮
        mAddDeviceBinding.titleBar.ivBack.setOnClickListener {
            activity?.finish()
        }
        // 设备列表
        mAddDeviceBinding.rvScanDevices.layoutManager = LinearLayoutManager(requireContext())
        mScanDeviceAdapter = ScanDeviceAdapter()
        // A tap on a row's child view starts a connection only for rows whose status is
        // Disconnected; Connecting and Connected rows ignore it.
        mScanDeviceAdapter.setOnItemChildClickListener { _, _, position ->
            mScanDeviceAdapter.getItem(position)?.let {
                if (it.connectStatus == ConnectionState.Disconnected) {
                    connectDevice(it)
                }
            }
        }
        // A tap on the whole row calls connect only for rows already marked Connected.
        mScanDeviceAdapter.setOnItemClickListener { _, _, position ->
            mScanDeviceAdapter.getItem(position)?.let {
                if (it.connectStatus == ConnectionState.Connected) {
                    scanViewModel?.connect(it.device)
                }
            }
        }

        // 没搜索到设备页
        val emptyTipsView = LayoutInflater.from(requireContext())
            .inflate(ItemLayouts.layout_search_empty, FrameLayout(requireContext()))
        // Because a root is passed, the two-argument inflate attaches the layout to the new
        // FrameLayout and returns that FrameLayout, so the lookups below search inside it and the
        // wrapper becomes the empty view.
        tvSearchTips = emptyTipsView.findViewById(ViewIds2.tv_search_tips)
        (emptyTipsView.findViewById<ImageView>(ViewIds2.iv_search_anim).drawable as? AnimationDrawable).apply {
            searchAnimation = this
        }
        // 未搜索到设备提示可点击跳转事件
        emptyTipsView.findViewById<TextView>(ViewIds2.tv_not_found_tips).apply {
            // Returning true consumes the long press, so the link text gets no default long-press
            // handling.
            setOnLongClickListener {
                true
            }
            val clickSpan = getString(StringRes.device_not_found_help)
            // The spans cover the whole string, from 0 to its length; a 12-character string gets
            // spans over [0, 12).
            val clickStart = 0
            val clickEnd = clickSpan.length
            val clickSpannable = SpannableString(clickSpan).apply {
                // If setSpan throws, the error is logged and the text is still appended, only
                // without that span.
                try {
                    Logger.tag("Span").log(
                        Log.INFO,
                        "未搜索到设备提示 Clickable startPos = $clickStart, endPos = $clickEnd, text = $clickSpan"
                    )
                    setSpan(object : ClickableSpan() {
                        override fun onClick(widget: View) {
                            openBluetoothSettings()
                        }
                    }, clickStart, clickEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                } catch (e: Exception) {
                    Logger.tag("Span").log(Log.ERROR, "setSpanException : ${e.message}")
                }
                try {
                    Logger.tag("Span").log(
                        Log.INFO,
                        "未搜索到设备提示 ForegroundColor startPos = $clickStart, endPos = $clickEnd, text = $clickSpan"
                    )
                    setSpan(
                        ForegroundColorSpan(ContextCompat.getColor(requireContext(), ColorRes.link_color)),
                        clickStart,
                        clickEnd,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                } catch (e: Exception) {
                    Logger.tag("Span").log(Log.ERROR, "setSpanException : ${e.message}")
                }
            }
            // The spannable is appended after any text the view already has, and
            // LinkMovementMethod is needed for the ClickableSpan to receive taps.
            append(clickSpannable)
            movementMethod = LinkMovementMethod.getInstance()
        }
        // The adapter shows this view while its list is empty.
        mScanDeviceAdapter.setEmptyView(emptyTipsView)

        mAddDeviceBinding.rvScanDevices.adapter = mScanDeviceAdapter
        // 重新搜索按钮
        val notFoundTarget = getString(StringRes.search_again)
        val startPos2 = 0
        val endPos2 = notFoundTarget.length
        val redText = SpannableString(notFoundTarget).apply {
            try {
                Logger.tag("Span").log(
                    Log.INFO,
                    "重新搜索 Clickable startPos = $startPos2, endPos = $endPos2, notFoundTarget = ${notFoundTarget}"
                )
                this.setSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        startScan()
                    }
                }, startPos2, endPos2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            } catch (e: Exception) {
                Logger.tag("Span").log(Log.ERROR, "setSpanException : ${e.message}")
            }
            try {
                Logger.tag("Span").log(
                    Log.INFO,
                    "重新搜索 ForegroundColor startPos = $startPos2, endPos = $endPos2, notFoundTarget = ${notFoundTarget}"
                )
                this.setSpan(
                    ForegroundColorSpan(ContextCompat.getColor(requireContext(), ColorRes.link_color)),
                    startPos2,
                    endPos2,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            } catch (e: Exception) {
                Logger.tag("Span").log(Log.ERROR, "setSpanException : ${e.message}")
            }
        }
        mAddDeviceBinding.tvSearchAgain.setOnLongClickListener {
            true
        }
        mAddDeviceBinding.tvSearchAgain.append(redText)
        mAddDeviceBinding.tvSearchAgain.movementMethod = LinkMovementMethod.getInstance()
        // 默认只有有搜索到设备才显示
        mAddDeviceBinding.tvSearchAgain.visibility = View.GONE

        // 设置搜索提示语
        tvSearchTips.text = if (BluetoothUtil.isBluetoothEnable()) "" else
            getString(StringRes.bluetooth_disabled_tips)

        scanViewModel?.apply {
            mBluetoothEnabled?.observe(viewLifecycleOwner, Observer { isBluetoothEnabled ->
                isBluetoothEnabled?.apply {
                    // Bluetooth turned off: the tip changes, the animation stops and the list is
                    // cleared.
                    if (!isBluetoothEnabled) {
                        tvSearchTips.text = getString(StringRes.bluetooth_disabled_tips)
                        setSearchAnimating(false)
                        clearDeviceList()
                    } else {
                        // Bluetooth turned on: a scan is requested without forcing a stop, and
                        // only if none is running.
                        if (scanViewModel?.isScanning() == false) restartScan(false)
                    }
                }
            })
            mScanState?.observe(viewLifecycleOwner, Observer { scanState ->
                scanState?.apply {
                    val scanning = this
                    setSearchAnimating(scanning)
                    if (scanning) {
                        tvSearchTips.text = getString(StringRes.searching_device)
                        clearDeviceList()
                        // Each scan start clears the old list and records the start time used when
                        // the scan stops.
                        scanStartTime = Calendar.getInstance().timeInMillis
                    } else {
                        // A stop with no recorded start, such as a repeated false, is ignored.
                        if (scanStartTime > 0) {
                            if (mScanDeviceAdapter.data.isEmpty()) {
                                // A stop with an empty list is judged by elapsed time: after 6000
                                // ms the not-found dialog appears, while after 3000 ms the scan
                                // restarts quietly, but only if the fragment is resumed.
                                val duration = Calendar.getInstance().timeInMillis - scanStartTime
                                if (duration > 5000L) {
                                    showTipsDialog()
                                } else if (isResumed) {
                                    restartScan(false)
                                }
                            }
                            // Cleared so that the same stop is never handled twice.
                            scanStartTime = 0L
                        }
                    }
                }
            })
            mScanResults?.observe(viewLifecycleOwner, Observer { devices ->
                mScanDeviceAdapter.setList(devices)
                if (mScanDeviceAdapter.data.size > 0) {
                    if (mAddDeviceBinding.tvSearchAgain.visibility != View.VISIBLE) mAddDeviceBinding.tvSearchAgain.visibility = View.VISIBLE
                }
            })
            mConnectionState?.observe(viewLifecycleOwner, Observer { connectionData ->
                connectionData?.apply {
                    // A null appConnection is ignored and leaves the row and the dialogs as they
                    // are.
                    val appConnection = connectionData.appConnection ?: return@Observer
                    val device = connectionData.device
                    // OK maps to Connected, Connecting to Connecting, and every other value to
                    // Disconnected.
                    val connectionState = when (appConnection) {
                        AppConnection.OK -> ConnectionState.Connected
                        AppConnection.Connecting -> ConnectionState.Connecting
                        else -> ConnectionState.Disconnected
                    }
                    updateDeviceStatus(device, connectionState)
                    if (appConnection == AppConnection.Connecting) {
                        // 显示连接对话框
                        connectingDialog = (connectingDialog ?: LoadingDialog()).apply {
                            if (!isShow) {
                                show(this@AddDeviceFragment.childFragmentManager, LoadingDialog::class.java.simpleName)
                            }
                        }
                    } else {
                        // dismissAllowingStateLoss lets the dialog close even after the fragment's
                        // state has been saved.
                        connectingDialog?.dismissAllowingStateLoss()
                        connectingDialog = null
                        // 连接结束后重新扫描; a connected watch keeps its row
                        if (appConnection != AppConnection.OK) restartScan(false)
                    }
                }
            })
        }
        // 刚打开时开始搜索
        startScan()
    }

    /**
     * With Bluetooth off, this stops the scan and shows the failure tip if there is no scan result.
     * With Bluetooth on, it starts a scan, stopping the current one first when forceRestart is true.
     */
    override fun restartScan(forceRestart: Boolean) {
        // 判断是否开始搜索设备
        if (!BluetoothUtil.isBluetoothEnable()) {
            scanViewModel?.stopScan()
            // A null view model counts as having no scan result.
            val scanResult = scanViewModel?.hasScanResult() ?: false
            Logger.tag("ConnectManager").log(Log.ERROR, "AddDevice scanResult = $scanResult")
            if (!scanResult) {
                tvSearchTips.text = getString(StringRes.scan_failed)
                setSearchAnimating(false)
                clearDeviceList()
            }
        } else {
            if (forceRestart) {
                scanViewModel?.stopScan()
            }
            scanViewModel?.startScan("NewWear.scanDevice", scanParams())
        }
    }

    /**
     * Starts or stops the search animation.
     */
    private fun setSearchAnimating(animating: Boolean) {
        if (!isAttached()) return
        searchAnimation?.apply {
            if (animating) {
                if (!isRunning) start()
            } else {
                if (isRunning) {
                    stop()
                    // Resets to the first frame so the stopped animation shows its opening image.
                    selectDrawable(0)
                }
            }
        }
    }

    private fun clearDeviceList() {
        if (!isAttached()) return
            // Replaces the adapter's list with a new empty one, so the empty view appears and the
            // search-again link is hidden.
            mScanDeviceAdapter.setNewInstance(ArrayList())
            mAddDeviceBinding.tvSearchAgain.visibility = View.GONE
    }

    /**
     * Builds the not-found dialog once and keeps it until one of its buttons is pressed.
     */
    private fun showTipsDialog() {
        if (!isAttached()) return
        if (tipsDialog == null) {
            tipsDialog = Jl_Dialog.builder()
                .width(0.8f)
                .cancel(false)
                .content(getString(StringRes.device_not_found_tips))
                .contentColor(ContextCompat.getColor(requireContext(), ColorRes.dialog_content))
                .left(getString(StringRes.dialog_search_again))
                .leftColor(ContextCompat.getColor(requireContext(), ColorRes.dialog_button))
                .leftClickListener { _, dialog ->
                    dialog.dismiss()
                    // Dropping the reference makes the next call build a new dialog; the scan then
                    // restarts.
                    tipsDialog = null
                    startScan()
                }
                .right(getString(StringRes.exit))
                .rightColor(ContextCompat.getColor(requireContext(), ColorRes.dialog_button))
                .rightClickListener { _, dialog ->
                    dialog.dismiss()
                    tipsDialog = null
                    activity?.finish()
                }.build()
        }
        // Shows the dialog only when it is neither added nor showing, so repeated stop events do
        // not stack copies.
        if (!tipsDialog!!.isAdded && !tipsDialog!!.isShow) {
            tipsDialog!!.show(childFragmentManager, "tips_dialog")
        }
    }

    private fun updateDeviceStatus(device: BluetoothDevice, connectionState: ConnectionState) {
        if (!isAttached()) return
        // Passes the device and its mapped state to the adapter; nothing happens once the fragment
        // is detached.
        mScanDeviceAdapter.updateStatus(device, connectionState)
    }
}
