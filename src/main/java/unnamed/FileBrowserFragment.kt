/*
 * Shows a device's folders as a horizontal breadcrumb bar above a paged file list, and sends user
 * actions to a FileBrowseViewModel shared with the host activity. The target SDCardBean is picked
 * in onCreate, and every view-model request carries whatever card the fragment holds at that
 * moment. onCreateView wires both adapters, the load-more module and the top bar, and
 * onViewCreated must run after it because the observers it registers write into those adapters.
 * LiveData then drives the screen: folder changes rebuild the breadcrumb, list and load-state
 * updates refresh the rows and the empty view, music state marks the playing entry, and a lost
 * connection closes the activity.
 */
package unnamed

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.chad.library.adapter.base.module.BaseLoadMoreModule
import com.jieli.jl_filebrowse.bean.FileStruct
import com.jieli.jl_filebrowse.bean.Folder
import com.jieli.jl_filebrowse.bean.SDCardBean
import com.jieli.jl_filebrowse.util.DeviceChoseUtil
import com.mivira.fit.ui.widgets.SwipeMenuLayout
import com.mivira.sdk.bean.connect.AppConnectionData

/**
 * Open, so a subclass can supply its own adapter through createAdapter and change what openFile
 * and openFolder do.
 */
open class FileBrowserFragment : BaseFragment() {
    private lateinit var mViewModel: FileBrowseViewModel
    lateinit var binding: FragmentFileBrowseBinding
    lateinit var mFileListAdapter: FileListAdapter
        private set
    private val pathAdapter = FilePathAdapter()
    private lateinit var mLoadMoreModule: BaseLoadMoreModule
    private lateinit var activityResultLauncher: ActivityResultLauncher<Intent>
    /**
     * Starts as a blank bean so the field is never null; onCreate or setSdCard replaces it.
     */
    private var sdCard: SDCardBean = SDCardBean()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Falls back to a blank bean when no target device is returned.
        sdCard = DeviceChoseUtil.getTargetDev() ?: SDCardBean()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentFileBrowseBinding.inflate(inflater, container, false)
        binding.rvFilePath.run {
            layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
            adapter = pathAdapter
            // Tapping a breadcrumb entry asks the view model to jump straight to that folder.
            pathAdapter.setOnItemClickListener { adapter, view, position ->
                onFileItemSelected(adapter, view, position)
            }
        }
        mFileListAdapter = createAdapter().apply {
            setOnItemClickListener { adapter, view, position ->
                onFileItemClickOpen(adapter, view, position)
            }
            // The row content and the delete view both report child clicks, handled in
            // onFileItemChildClick.
            addChildClickViewIds(ResourceIds2.deleteView, ResourceIds2.contentView)
            setOnItemChildClickListener(OnItemChildClickListener { adapter, view, position ->
                onFileItemChildClick(adapter, view, position)
            })
        }.also {
            binding.rvFileList.apply {
                adapter = it
                layoutManager = LinearLayoutManager(requireContext())
            }
        }
        // Scrolling to the end asks the view model for the next page, and the outcome comes back
        // through handleLoadMoreState.
        mLoadMoreModule = mFileListAdapter.loadMoreModule
        mLoadMoreModule.setOnLoadMoreListener(OnLoadMoreListener {
            loadMoreFiles()
        })
        // Must run after mFileListAdapter is assigned, since it attaches the empty view to that
        // adapter.
        setupEmptyView()
        binding.topBar.run {
            ivBack.setOnClickListener { onBackClick(it) }
            tvTitle.setText(StringResourceIds.fileBrowseTitle)
            tvRight.setText(StringResourceIds.titleRightText)
            tvRight.setTextColor(resources.getColor(ColorRes.titleRightColor))
            tvRight.visibility = View.VISIBLE
            tvRight.setOnClickListener { onNoOpClick(it) }
        }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to the activity, so every fragment of the same activity gets the same view-model
        // instance.
        mViewModel = ViewModelProvider(requireActivity())[FileBrowseViewModel::class.java]
        // Activity-result registration has to happen before the fragment is started, and
        // onViewCreated runs early enough.
        registerSdCardPicker()
        mViewModel.appConnectionData().observe(viewLifecycleOwner) {
            handleAppConnection(it)
        }
        mViewModel.currentFolder().observe(viewLifecycleOwner, this::refreshFileRouterView)
        mViewModel.fileList().observe(viewLifecycleOwner, this::updateFileList)
        mViewModel.loadState().observe(viewLifecycleOwner, this::handleLoadMoreState)
        mViewModel.musicPlayState().observe(viewLifecycleOwner, this::handleMusicState)
        mViewModel.loadFiles(sdCard)
    }

    private fun setupEmptyView() {
        val emptyView = TextView(requireContext()).apply {
            setText(StringResourceIds.emptyFileTip)
            textSize = 16f
            setTextColor(resources.getColor(ColorRes.emptyTipColor))
            setCompoundDrawablesRelativeWithIntrinsicBounds(0, DrawableRes.emptyFileIcon, 0, 0)
            gravity = Gravity.CENTER
            setPadding(0, DensityUtil.dp2px(98f), 0, 0)
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        mFileListAdapter.run {
            setEmptyView(emptyView)
            // The empty view stays hidden until a load reports a page or the end of data, so an
            // empty list is not shown as empty while loading.
            isUseEmpty = false
        }
    }

    open fun createAdapter(): FileListAdapter {
        return FileListAdapter()
    }

    private fun handleAppConnection(data: AppConnectionData?) {
        val appConnection = data?.appConnection ?: return
        // Any state other than OK closes the host activity, while a null payload or null state is
        // ignored.
        if (appConnection != AppConnection.OK) {
            activity?.finish()
        }
    }

    private fun updateFileList(newList: ArrayList<FileStruct>?) {
        mFileListAdapter.setList(newList)
    }

    // 0: reset, 1: page loaded, 2: loading failed, 3: no more data
    private fun handleLoadMoreState(loadMoreState: Int?) {
        // Reset (0) hides the empty view while a folder loads, and page loaded (1) and no more
        // data (3) allow it again; failure (2) leaves the flag as it is, and null or other values
        // do nothing.
        when (loadMoreState) {
            0 -> {
                updateEmptyState(false)
            }

            1 -> {
                mLoadMoreModule.loadMoreComplete()
                updateEmptyState(true)
            }

            3 -> {
                mLoadMoreModule.loadMoreEnd()
                updateEmptyState(true)
            }

            2 -> {
                mLoadMoreModule.loadMoreFail()
            }
        }
    }

    private fun handleMusicState(musicState: MusicPlayState?) {
        if (musicState == null) return
        // Any mode other than 1 is pushed to the adapter, and mode 1 leaves the adapter's mode
        // unchanged.
        if (musicState.mode.toByte() != 1.toByte()) {
            mFileListAdapter.updateMode(musicState.mode)
        }

        // Status and name updates each change one part of the playing state and keep the adapter's
        // current values for the rest: status sets the device and the play flag, and name sets the
        // cluster.
        musicState.statusInfo?.let { statusInfo ->
            mFileListAdapter.updatePlayState(statusInfo.currentDev.toByte(), mFileListAdapter.playingCluster(), statusInfo.isPlay)
        }
        musicState.nameInfo?.let { nameInfo ->
            mFileListAdapter.updatePlayState(mFileListAdapter.playingDev(), nameInfo.cluster, mFileListAdapter.isPlaying())
        }
    }

    private fun refreshFileRouterView(folder: Folder?) {
        showFolderPath(folder)
    }

    private fun onFileItemSelected(
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
        // The breadcrumb only holds FileStruct items, as built by showFolderPath, so the cast
        // matches.
        mViewModel.jumpToFolder(sdCard, pathAdapter.getItem(position) as FileStruct)
    }

    private fun onFileItemClickOpen(
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
        // A position with no item returns without doing anything.
        val fileStruct: FileStruct = mFileListAdapter.getItemOrNull(position) as FileStruct? ?: return
        if (fileStruct.isFile) {
            openFile(fileStruct)
        } else {
            openFolder(fileStruct)
        }
    }

    private fun onFileItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        if (view.id == ResourceIds2.contentView) {
            // Content taps reuse the row's item-click listener, so they open a file or folder just
            // like a normal tap.
            mFileListAdapter.getOnItemClickListener()?.onItemClick(adapter, view, position)
        } else if (view.id == ResourceIds2.deleteView) {
            val file: FileStruct = mFileListAdapter.getItem(position) as FileStruct
            // The dialog is shown first and then the swipe menu at that position is closed, if
            // that row is bound and is a SwipeMenuLayout; the delete itself waits for the positive
            // button.
            confirmDelete(file)
            val swipeLayout = mFileListAdapter.getViewByPosition(position, ResourceIds2.swipeMenu)
            if (swipeLayout is SwipeMenuLayout) {
                swipeLayout.closeMenu()
            }
        }
    }

    private fun onBackClick(view: View) {
        activity?.finish()
    }

    private fun onNoOpClick(view: View) {
        // Does nothing.
    }

    open fun openFile(fileData: FileStruct?) {
        if (fileData == null) return
        mViewModel.playFile(sdCard, fileData)
    }

    open fun openFolder(fileStruct: FileStruct) {
        // Hides the empty view before the next folder loads; it returns when handleLoadMoreState
        // reports 1 or 3.
        updateEmptyState(false)
        mViewModel.openFolder(sdCard, fileStruct)
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun updateEmptyState(isEmpty: Boolean) {
        // Only a real change triggers a full rebind, because switching the empty view changes what
        // the adapter shows.
        if (mFileListAdapter.isUseEmpty != isEmpty) {
            mFileListAdapter.isUseEmpty = isEmpty
            mFileListAdapter.notifyDataSetChanged()
        }
    }

    private fun confirmDelete(fileStruct: FileStruct) {
        AlertDialog.Builder(requireContext())
            .setTitle(StringResourceIds.deleteTitle)
            .setMessage(getString(StringResourceIds.deleteMessage, fileStruct.name))
            .setCancelable(true)
            .setPositiveButton(StringResourceIds.confirm) { dialog, which ->
                deleteFileConfirmed(fileStruct, dialog, which)
            }
            .setNegativeButton(StringResourceIds.cancel) { dialog, which ->
                onDialogNoOp(dialog, which)
            }
            .create().show()
    }

    private fun deleteFileConfirmed(fileData: FileStruct, dialog: DialogInterface, which: Int) {
        // Runs only from the dialog's positive button.
        mViewModel.deleteFile(sdCard, fileData)
    }

    private fun onDialogNoOp(dialog: DialogInterface, which: Int) {
        // Does nothing.
    }

    private fun loadMoreFiles() {
        mViewModel.loadMore(sdCard)
    }

    /**
     * Walks parent links up from the current folder and inserts each one at index 0, so the list
     * runs root first: for root/Music/Pop it ends as [root, Music, Pop].
     */
    private fun showFolderPath(currentFolder: Folder?) {
        if (currentFolder == null) return
        val pathList = ArrayList<FileStruct>()
        pathList.add(currentFolder.fileStruct)
        var parentFolder: Folder? = currentFolder
        while (parentFolder?.parent != null) {
            parentFolder = parentFolder.parent
            if (parentFolder == null) {
                break
            }
            pathList.add(0, parentFolder.fileStruct)
        }
        pathAdapter.setNewInstance(pathList)
        // Scrolls to the last entry, the current folder, so the deepest part of a long path stays
        // visible.
        binding.rvFilePath.scrollToPosition(pathAdapter.data.size - 1)
    }

    private fun registerSdCardPicker() {
        activityResultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            onSdCardPicked(result)
        }
    }

    private fun onSdCardPicked(result: ActivityResult) {
        // The current card's listing is reloaded whatever the result code.
        mViewModel.refresh(sdCard)
    }

    fun setSdCard(sdcard: SDCardBean) {
        // Only changes the card used by later requests and does not reload the list by itself.
        sdCard = sdcard
    }

    companion object {
    }
}
