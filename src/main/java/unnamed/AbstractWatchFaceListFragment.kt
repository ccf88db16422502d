/*
 * Runs a tabbed watch-face repository screen and turns face-selection, install, delete and DIY
 * events from a shared WatchFaceRepoViewModel into dialogs. onCreateView gets activity-scoped view
 * models, sets three listener objects on the repository view model and builds the pager, and
 * onViewCreated then reads the "sn" argument, loads the face limit and repository, starts the
 * queries and subscribes to install results, usable space and connection state. Installs go
 * through startInstall or replaceFace, which check the network, the face-count limit and, for
 * automatic replacement, the watch's free space. Both end in showConfirmDialog, which opens
 * WatchFaceInstallFragment with the new and old face uuids. Subclasses supply the pages and an
 * optional FaceInterceptor that can take over face installs and tab-change handling.
 */
package unnamed

import androidx.fragment.app.DialogFragment
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.jieli.healthaide.ui.ContentActivity
import com.jieli.jl_dialog.Jl_Dialog
import com.mivira.sdk.bean.face.WatchFace
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

/**
 * Subclasses provide pageFragments and pageInterceptor; the listeners, dialogs and the install
 * flow are shared here.
 */
abstract class AbstractWatchFaceListFragment : BaseFragment() {

    /**
     * Obtained from the activity's ViewModelProvider, so other fragments in the same activity
     * share this instance and its listeners.
     */
    lateinit var viewModel: WatchFaceRepoViewModel
    lateinit var helperViewModel: HelperViewModel
    lateinit var deviceViewModel: DeviceViewModel
    lateinit var binding: WatchFaceListBinding
    /**
     * Assigned only when the "sn" argument is present; replaceFace reads it to look up cached
     * watch faces.
     */
    lateinit var sn: String
    /**
     * Stays 0 until onViewCreated reads the limit for sn; while it is 0, startInstall's localSize
     * < maxFaceCount test can never pass.
     */
    private var maxFaceCount: Int = 0

    /**
     * Installed as viewModel.deviceHandler; a selection is ignored unless both a device record and
     * a face with that uuid exist.
     */
    private val faceSelectListener = object : DeviceHandler {
        override fun onFaceSelected(uuid: String) {
            val record = viewModel.deviceRecord.value ?: return
            val watchFace = viewModel.repository?.findByUuid(uuid) ?: return
            Logger.tag("WatchFace").log(3, "选中表盘 : $watchFace")
            // 1: not installed, 2: installed on the watch, 3: currently selected
            when (watchFace.localStatus) {
                1 -> {
                    Logger.tag("WatchFace").log(3, "此表盘当前未安装, 先下载后安装")
                    // pageInterceptor is read once into a local so the null check and the call use
                    // the same value; an interceptor that returns true consumes the event and no
                    // install starts.
                    val interceptor = pageInterceptor
                    if (interceptor == null || !interceptor.interceptFace(watchFace)) {
                        startInstall(watchFace)
                    }
                }

                2 -> {
                    Logger.tag("WatchFace").log(3, "此表盘当前已安装在手表上, 直接切换")
                    // Switching passes the face's stored watch file path, so no download or space
                    // check happens here.
                    viewModel.switchToFace(record, watchFace, watchFace.watchFile.path)
                }

                3 -> Logger.tag("WatchFace").log(3, "此表盘当前已选中, 不用切换")
            }
        }

        override fun onFaceClicked(uuid: String) {
            val watchFace = viewModel.repository?.findByUuid(uuid)
            MiviRaFaceManager.logger.log(3, "点击表盘 ${watchFace?.name}")
            // The click is logged before the null check, so clicks on unknown uuids are still
            // logged but open nothing.
            watchFace ?: return
            openDetailPage(watchFace)
        }
    }

    /**
     * Installed as viewModel.callback; it handles the top-bar state and the delete flow.
     */
    private val installListener = object : WatchFaceCallback {
        override fun onInstallClicked(uuid: String) {
            val list = viewModel.repository?.repoDataLiveData?.value?.localList ?: return
            // With one or no local faces it refuses and shows the last-face tip, so the watch is
            // never left without a face.
            if (list.size <= 1) {
                showEmptyTip()
                return
            }
            // uuid matching ignores case; faces with a null uuid never match.
            list.firstOrNull { it.uuid?.equals(uuid, true) ?: false }?.let { install(it) }
        }

        override fun updateInstallButton(success: Boolean, stateText: String?) {
            // The top-bar text reflects whether the last action succeeded.
            val res = if (success) StringResourceIds.topbarRightActive else StringResourceIds.topbarRightNormal
            binding.titleLayout.tvTopbarRight.setText(res)
        }

        // From this callback, install opens the delete dialog for the face rather than starting a
        // download.
        override fun install(watchFace: WatchFace) {
            showDeleteDialog(watchFace)
        }

        private fun showDeleteDialog(watchFace: WatchFace) {
            val record = viewModel.deviceRecord.value ?: return
            // The dialog needs a live connection to the record's device; otherwise only a toast is
            // shown.
            if (AppDeviceManager.getInstance().isDeviceConnected(record.connectedDev).not()) {
                ToastUtil.showToast(requireContext(), StringResourceIds.deviceNotConnected)
                return
            }
            // The dialog reads the enable flag, the device record and the face from its arguments
            // under these keys.
            DeleteWatchFaceDialog().apply {
                val bundle = Bundle()
                bundle.putBoolean("key_enable", true)
                bundle.putParcelable("key_device_record", record)
                bundle.putParcelable("key_watch_face", watchFace)
                arguments = bundle
            }.show(childFragmentManager, DeleteWatchFaceDialog::class.java.canonicalName)
        }

        override fun showEmptyTip() {
            ToastUtil.showInfoToast(requireContext(), StringResourceIds.lastFaceTip)
        }
    }

    /**
     * Installed as viewModel.pageLoader for DIY faces.
     */
    private val diyListener = object : WatchFaceListener {
        override fun onFaceApplied(watchFace: WatchFace) {
            Logger.tag("DIY").log(3, "恢复DIY操作 : $watchFace")
            viewModel.selectWatchFace(watchFace)
        }

        override fun onFaceRemoved(watchFace: WatchFace) {
            Logger.tag("DIY").log(3, "执行DIY操作 : $watchFace")
            // Status 2 or 3 means the face is already on the watch, so it goes straight to
            // confirmation with nothing to replace; other statuses take the full startInstall path
            // with network and limit checks.
            if (watchFace.localStatus == 2 || watchFace.localStatus == 3) {
                startFaceInstall(watchFace, null)
            } else {
                val interceptor = pageInterceptor
                if (interceptor == null || !interceptor.interceptFace(watchFace)) {
                    startInstall(watchFace)
                }
            }
        }
    }

    /**
     * Kept as a field so the same instance passed to observeForever can be removed in onDestroy.
     */
    private val connectionObserver = Observer<ConnectionStateEvent> { onConnectionChanged(it) }

    /**
     * Array order fixes both tab and page positions; page 0 is the one that shows the top-bar
     * toggle.
     */
    abstract val pageFragments: Array<out BaseFragment3>

    /**
     * Null means no interception: every install and page change uses the default handling.
     */
    abstract val pageInterceptor: FaceInterceptor?

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = WatchFaceListBinding.inflate(inflater, container, false)
        // Paired with isReady = false in onDestroyView.
        MiviRaWatchManager.isReady = true
        viewModel =
            ViewModelProvider(requireActivity()).get(WatchFaceRepoViewModel::class.java)
        helperViewModel =
            ViewModelProvider(requireActivity()).get(HelperViewModel::class.java)
        deviceViewModel =
            ViewModelProvider(requireActivity()).get(DeviceViewModel::class.java)
        // Each new view sets these listeners again on the shared view model, replacing any set
        // earlier.
        viewModel.apply {
            deviceHandler = faceSelectListener
            callback = installListener
            pageLoader = diyListener
        }
        DensityUtil.configureViewPager(binding.vpWatchList)
        // The adapter returns pageFragments entries by position, so the item count and the tabs
        // always follow the same array.
        binding.vpWatchList.adapter = object : PageFragmentAdapter(this) {
            override fun createFragment(position: Int): Fragment = pageFragments[position]
            override fun getItemCount(): Int = pageFragments.size
        }
        binding.vpWatchList.registerOnPageChangeCallback(object :
            ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                val interceptor = pageInterceptor
                // An interceptor returning true keeps the top-bar visibility as it is; otherwise
                // the toggle shows only on page 0, and INVISIBLE keeps its layout space.
                if (interceptor == null || interceptor.onPageSelected(position).not()) {
                    binding.titleLayout.tvTopbarRight.visibility =
                        if (position == 0) View.VISIBLE else View.INVISIBLE
                }
            }
        })
        // Called after the adapter is set, because TabLayoutMediator.attach throws if the
        // ViewPager2 has no adapter yet.
        initTabs()
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        // observeForever is not tied to a lifecycle, so this removal is what stops connection
        // callbacks.
        deviceViewModel.connectStateLiveData.removeObserver(connectionObserver)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clears the flag set in onCreateView when the view goes away.
        MiviRaWatchManager.isReady = false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.titleLayout.apply {
            tvTitle.text = getString(StringResourceIds.watchFaceRepository)
            ivBack.setOnClickListener(::onBackClick)
            tvTopbarRight.visibility = View.VISIBLE
            tvTopbarRight.setText(StringResourceIds.topbarRightNormal)
            tvTopbarRight.setTextColor(Color.BLACK)
            tvTopbarRight.setOnClickListener(::onToggleClick)
        }
        // Without an "sn" argument the rest of setup is skipped: no limit, repository, queries or
        // observers.
        sn = arguments?.getString("sn") ?: return
        maxFaceCount = MiviRaFaceManager.getFaceLimit(sn)
        // Publishes the limit through the view model's spaceLimit for other observers.
        viewModel.spaceLimit.value = maxFaceCount
        // If no record exists for sn, the limit is still set but no repository or queries are
        // started.
        val record = MiviRaDeviceManager.getRecordBySn(sn) ?: return
        MiviRaFaceManager.logger.log(3, "表盘仓库页面 : sn = $sn, maxFaceCount = ${viewModel.spaceLimit.value}, record = $record")
        viewModel.setSelected(record)
        val repository = MiviRaFaceManager.getOrCreateRepo(record)
        // Set before the queries because the listeners and install checks read
        // viewModel.repository.
        viewModel.repository = repository
        viewModel.listWatchList("表盘仓库")
        viewModel.queryWatchList(record)
        viewModel.queryTemplateList(repository)
        deviceViewModel.connectStateLiveData.observeForever(connectionObserver)
        // These three observers are bound to the view lifecycle, unlike the connection observer.
        helperViewModel.installResult.observe(viewLifecycleOwner) { onFaceResult(it) }
        viewModel.usableSpace.observe(viewLifecycleOwner) { onMemoryChanged(it) }
        repository.freeSpaceLiveData.observe(viewLifecycleOwner) { onFreeSpaceRequired(it) }
    }

    open fun initTabs() {
        // The true argument makes the mediator rebuild the tabs when the adapter's data changes.
        TabLayoutMediator(binding.tabLayout, binding.vpWatchList, true) { tab, position ->
            setupTab(tab, position)
        }.attach()
    }

    private fun setupTab(tab: TabLayout.Tab, position: Int) {
        tab.text = pageFragments[position].tabTitle
    }

    private fun onBackClick(view: View) {
        activity?.finish()
    }

    private fun onToggleClick(view: View) {
        // A null loading value counts as false, so the first click sets it to true.
        val enable = viewModel.loading.value ?: false
        viewModel.loading.value = enable.not()
    }

    private fun onFaceResult(dr: Pair<WatchFace, String>?) {
        // Null values come from the clearing done in showInstallChooser and are ignored.
        dr ?: return
        onInstallResult(dr)
    }

    private fun onMemoryChanged(value: Long) {
        val ctx = context ?: return
        // Integer division truncates, so 5,000,000 gives "4882".
        val memory = (value / 1024).toString()
        val text = ctx.getString(StringResourceIds.remainingSpace, memory)
        MiviRaFaceManager.logger.log(6, text)
        binding.tvMemory.text = text
    }

    private fun onFreeSpaceRequired(integer: Int?) {
        MiviRaFaceManager.logger.log(6, "需要更新手表剩余空间 : $integer")
        // Each request from the repository triggers a fresh usable-space query, whose result
        // reaches onMemoryChanged.
        viewModel.queryWatchUsableSpace()
    }

    /**
     * Strictly greater: with a limit of 5, a count of 5 returns false with no dialog, and 6
     * returns true and shows the tip.
     */
    fun isOverLimit(localSize: Int): Boolean {
        val isOverLimit = localSize > maxFaceCount
        if (isOverLimit) {
            val color = ContextCompat.getColor(requireContext(), ColorResourceIds.tipButton)
            val tipDialog = TipDialog.Builder()
                .title(requireActivity().resources.getString(StringResourceIds.tipTitle))
                .content(
                    requireActivity().resources.getString(
                        StringResourceIds.faceCountOverLimit,
                        maxFaceCount,
                        localSize
                    )
                )
                .dimAmount(0.85f).cancelable(true)
                .leftColor(color)
                .left(requireActivity().resources.getString(StringResourceIds.confirm))
                .leftClickListener { view, co -> dismissOverLimitTip(view, co) }
                .build()
            // The tag is the same one replaceFace uses for its failure tip.
            if (tipDialog.isShow().not()) {
                tipDialog.show(parentFragmentManager, "replace_watch_face_failed_tip_dialog")
            }
        }
        return isOverLimit
    }

    private fun dismissOverLimitTip(view: View, co: DialogFragment) {
        co.dismiss()
    }

    open fun onInstallResult(dr: Pair<WatchFace, String>?) {
        showInstallChooser(dr)
    }

    /**
     * With a limit of 5, 3 local faces go straight to confirmation, and 5 faces pass isOverLimit
     * and open ChooseFaceDialog; the single-face tip is reached only when the limit is 1 or less
     * and one face is stored.
     */
    private fun startInstall(watchFace: WatchFace) {
        if (PermissionUtil.isNetworkAvailable(requireContext()).not()) {
            val ctx = requireContext()
            ToastUtil.showToast(ctx, StringResourceIds.networkUnavailable)
            return
        }
        val repository = viewModel.repository ?: return
        val localSize = repository.repoData.localList.size
        if (localSize < maxFaceCount) {
            startFaceInstall(watchFace, null)
        } else if (localSize == 1) {
            showSingleFaceTip()
        } else if (isOverLimit(localSize).not()) {
            // The user picks which local face to replace; toReplace is null for a plain install.
            ChooseFaceDialog().apply {
                setCancelable(true)
                setFaceToInstall(watchFace)
                setMaxFaceCount(maxFaceCount)
                setLocalFaces(repository.repoData.localList)
                setReplaceListener(object : ChooseFaceDialog.Listener {
                    override fun onReplaceConfirmed(
                        toInstall: WatchFace,
                        toReplace: WatchFace?
                    ) {
                        Logger.tag("WatchFace").log(3, "执行" + (if (toReplace == null) "安装" else "替换") + "操作, 安装表盘 : " + toInstall + ", 替换表盘 : " + toReplace)
                        startFaceInstall(toInstall, toReplace)
                    }
                })
            }.show(childFragmentManager, ChooseFaceDialog::class.java.canonicalName)
        }
    }

    /**
     * Unlike startInstall, this picks the face to replace itself and checks the watch's free space
     * before confirming.
     */
    fun replaceFace(watchFace: WatchFace) {
        if (PermissionUtil.isNetworkAvailable(requireContext()).not()) {
            val ctx = requireContext()
            ToastUtil.showToast(ctx, StringResourceIds.networkUnavailable)
            return
        }
        val repository = viewModel.repository ?: return
        val localList = repository.repoData.localList
        val localSize = localList.size

        // Ids in this cached list are kept out of the candidates; if the list is null every local
        // face is a candidate.
        val defaultList = WatchFaceCache.getWatchFaces(sn)
        // Largest local face whose id is not in the excluded id list
        val toReplace = if (localSize < maxFaceCount) null else localList.filter {
            val id = FaceNameParser.parseId(it.name)
            defaultList == null || id !in defaultList
        }.maxByOrNull { it.fileSize }
        // A lone local face is never replaced.
        val replacedFace = if (localSize == 1) null else toReplace
        // Fails when the limit is reached but no face is eligible for replacement.
        if (replacedFace == null && localSize >= maxFaceCount) {
            val color = ContextCompat.getColor(requireContext(), ColorResourceIds.tipButton)
            val tipDialog = TipDialog.Builder()
                .title(requireActivity().resources.getString(StringResourceIds.tipTitle))
                .content(
                    requireActivity().resources.getString(
                        StringResourceIds.replaceFaceFailed,
                        maxFaceCount,
                        localSize
                    )
                )
                .dimAmount(0.85f).cancelable(true)
                .leftColor(color)
                .left(requireActivity().resources.getString(StringResourceIds.confirm))
                .leftClickListener { view, co -> dismissFailedTip(view, co) }
                .build()
            if (tipDialog.isShow().not()) {
                tipDialog.show(parentFragmentManager, "replace_watch_face_failed_tip_dialog")
            }
        } else {
            val text = if (replacedFace == null) "安装" else "替换"
            val replacedSize = replacedFace?.fileSize ?: 0L
            val installSize = watchFace.fileSize
            // Faces of type 2 are replaced without a space check.
            if (replacedFace != null && replacedFace.type == 2) {
                Logger.tag("WatchFace").log(3, "被替换的表盘是DIY表盘, 不用判断空间, 直接执行替换流程")
                startFaceInstall(watchFace, replacedFace)
            } else {
                lifecycleScope.launch {
                    try {
                        // Only the usable space is divided by 1024; the face sizes are compared as
                        // they are. With 102,400 usable (100), a replaced face of 150 and a new
                        // face of 240, 250 >= 240 fits.
                        val usableSpace = viewModel.queryWatchUsableSpaceInner() / 1024f
                        val isFit = usableSpace + replacedSize >= installSize
                        Logger.tag("WatchFace").log(
                            3,
                            "剩余空间判断($isFit): 手表剩余空间 = " + usableSpace + "K, 旧表盘空间 = " + replacedSize
                                    + "K, 新表盘空间 = " + installSize + "K"
                        )
                        if (isFit) {
                            Logger.tag("WatchFace").log(3, "执行" + text + "操作, 安装表盘 : " + watchFace + ", 替换表盘 : " + replacedFace)
                            startFaceInstall(watchFace, replacedFace)
                        } else {
                            showInstallFailedTip()
                        }
                    } catch (e: Exception) {
                        // Cancellation, for example when lifecycleScope ends with the fragment, is
                        // rethrown so it is not shown as an install failure.
                        if (e is CancellationException) throw e
                        Logger.tag("WatchFace").log(3, "读取表盘剩余空间异常", e)
                        showInstallFailedTip()
                    }
                }
            }
        }
    }

    fun startFaceInstall(newWatchFace: WatchFace, oldWatchFace: WatchFace?) {
        // Every install path ends here, so the connection check in showConfirmDialog applies to
        // all of them.
        showConfirmDialog(newWatchFace, oldWatchFace)
    }

    private fun dismissFailedTip(view: View, co: DialogFragment) {
        co.dismiss()
    }

    private fun showSingleFaceTip() {
        val color = ContextCompat.getColor(requireContext(), ColorResourceIds.tipButton)
        val tipDialog = TipDialog.Builder()
            .title(requireActivity().resources.getString(StringResourceIds.tipTitle))
            .content(requireActivity().resources.getString(StringResourceIds.singleFaceTip))
            .dimAmount(0.85f).cancelable(true)
            .leftColor(color)
            .left(requireActivity().resources.getString(StringResourceIds.confirm))
            .leftClickListener { view, co -> dismissOneTip(view, co) }
            .build()
        // This tip uses its own tag, separate from the over-limit and replace-failure tips.
        if (tipDialog.isShow().not()) {
            tipDialog.show(parentFragmentManager, "replace_watch_face_failed_tip_dialog_one")
        }
    }

    private fun dismissOneTip(view: View, co: DialogFragment) {
        co.dismiss()
    }

    /**
     * Looks up an existing dialog by the "btDisconnected" tag first, so repeated disconnect events
     * do not stack dialogs.
     */
    private fun showBtDisconnectedDialog(t: FragmentActivity?) {
        MiviRaFaceManager.logger.log(4, "showBtDisconnectedDialog()")
        if (t == null || t.isDestroyed) {
            return
        }
        val dialog = (t.supportFragmentManager.findFragmentByTag("btDisconnected") as Jl_Dialog?)
            ?.also { Logger.tag("Connection").log(4, "蓝牙连接已断开提示框已在fragment") }
            ?: run {
                val color = ContextCompat.getColor(t, ColorResourceIds.dialogButton)
                // Not cancelable; the only button dismisses the dialog and finishes the activity.
                val builder = Jl_Dialog.Builder()
                    .title(t.getString(StringResourceIds.tipTitle))
                    .cancel(false)
                    .content(t.getString(StringResourceIds.btDisconnected))
                    .left(t.getString(StringResourceIds.confirm))
                    .leftColor(color)
                    .leftClickListener { view, co -> dismissAndFinish(t, view, co) }
                // build() must return a dialog; a null result throws here.
                builder.build()!!
            }
        // A dialog found by tag is shown again only if it is neither added nor showing.
        if (dialog.isAdded || dialog.isShow) {
            Logger.tag("Connection").log(4, "蓝牙连接已断开提示框已显示")
        } else {
            dialog.show(t.supportFragmentManager, "btDisconnected")
        }
    }

    private fun dismissAndFinish(t: FragmentActivity, view: View, co: DialogFragment) {
        co.dismiss()
        t.finish()
    }

    open fun showInstallFailedTip() {
        // Returns when the fragment is detached, so the requireContext call below does not throw.
        val context = context ?: return
        val title = context.getString(StringResourceIds.installFailedTitle)
        val color = ContextCompat.getColor(requireContext(), ColorResourceIds.tipButton)
        val tipDialog = TipDialog.Builder()
            .title(title)
            .content(context.getString(StringResourceIds.installFailedContent))
            .dimAmount(0.85f).cancelable(true)
            .leftColor(color)
            .left(requireActivity().resources.getString(StringResourceIds.confirm))
            .leftClickListener { view, co -> dismissInstallTip(view, co) }
            .build()
        if (tipDialog.isShow().not()) {
            tipDialog.show(parentFragmentManager, "install_watch_face_failed_tip_dialog")
        }
    }

    private fun dismissInstallTip(view: View, co: DialogFragment) {
        co.dismiss()
    }

    /**
     * Opens the chooser in mode 2 with the downloaded file path; a null path is passed on as "".
     */
    open fun showInstallChooser(dr: Pair<WatchFace, String>?) {
        dr ?: return
        val watchFace = dr.first ?: return
        val filePath = dr.second ?: ""
        if (PermissionUtil.isNetworkAvailable(requireContext()).not()) {
            val ctx = requireContext()
            ToastUtil.showToast(ctx, StringResourceIds.networkUnavailable)
            return
        }
        val repository = viewModel.repository ?: return
        // At least two local faces are needed; otherwise the failure tip is shown.
        if (repository.repoData.localList.size <= 1) {
            showInstallFailedTip()
            return
        }
        ChooseFaceDialog().apply {
            setCancelable(true)
            setMode(2)
            setFilePath(filePath)
            setFaceToInstall(watchFace)
            setMaxFaceCount(maxFaceCount)
            setLocalFaces(repository.repoData.localList)
            setReplaceListener(object : ChooseFaceDialog.Listener {
                override fun onReplaceConfirmed(
                    toInstall: WatchFace,
                    toReplace: WatchFace?
                ) {
                    Logger.tag("WatchFace").log(3, "执行" + (if (toReplace == null) "安装" else "替换") + "操作, 安装表盘 : " + toInstall + ", 替换表盘 : " + toReplace)
                    startFaceInstall(toInstall, toReplace)
                }
            })
        }.show(childFragmentManager, ChooseFaceDialog::class.java.canonicalName)
        // Clears the result after opening the chooser; onFaceResult ignores the null, so LiveData
        // redelivering its last value does not reopen the chooser.
        helperViewModel.setInstallResult(null, null)
    }

    /**
     * After the network check it always ends with the failure tip.
     */
    open fun onInstallRequested(dr: Pair<WatchFace, String>?) {
        dr ?: return
        if (PermissionUtil.isNetworkAvailable(requireContext()).not()) {
            val ctx = requireContext()
            ToastUtil.showToast(ctx, StringResourceIds.networkUnavailable)
            return
        }
        showInstallFailedTip()
    }

    private fun openDetailPage(watchFace: WatchFace) {
        val args = Bundle()
        args.putParcelable("key_watch_face", watchFace)
        // The detail page opens inside ContentActivity by class name, with the face in its
        // arguments.
        ContentActivity.startContentActivity(
            requireContext(),
            WatchFaceDetailFragment::class.java.canonicalName,
            args
        )
    }

    private fun showConfirmDialog(
        face: WatchFace,
        faceToReplace: WatchFace?
    ) {
        // Without a device record nothing happens; without a connection only a toast is shown.
        val record = viewModel.deviceRecord.value ?: return
        if (AppDeviceManager.getInstance()
                .isDeviceConnected(record.connectedDev).not()
        ) {
            ToastUtil.showToast(requireContext(), StringResourceIds.deviceNotConnected)
            return
        }
        WatchFaceInstallFragment().apply {
            val barg = Bundle()
            barg.putBoolean("key_enable", true)
            barg.putParcelable("key_device_record", record)
            barg.putString("key_new_face_uuid", face.uuid)
            // An empty string stands for "no face to replace", since Bundle strings are read back
            // by key.
            barg.putString("key_old_face_uuid", faceToReplace?.uuid ?: "")
            arguments = barg
        }.show(childFragmentManager, WatchFaceInstallFragment::class.java.canonicalName)
    }

    private fun onConnectionChanged(s: ConnectionStateEvent) {
        val record = viewModel.deviceRecord.value
        // Events for other records are ignored; while no record is set, events for every record
        // are handled.
        if (record != null && s.record != record) {
            return
        }
        if (ConnectionState.Disconnected == s.state) {
            showBtDisconnectedDialog(activity)
        }
    }

    /**
     * Each method returns true when the subclass has handled the event and the default handling
     * must be skipped.
     */
    interface FaceInterceptor {
        fun interceptFace(face: WatchFace): Boolean
        fun onPageSelected(position: Int): Boolean
    }
}
