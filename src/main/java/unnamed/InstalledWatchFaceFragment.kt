/*
 * Fragment that shows the installed watch faces in a three-column grid and reflects state from a
 * shared view model. Face lists arrive through the repository's LiveData, which is observed with
 * observeForever in onViewCreated and removed in onDestroy. Each list is sorted, passed through
 * FaceListUtil.dedupe, logged and submitted to the adapter. The view model's loading flag acts as
 * edit mode: it toggles the adapter, scrolls to the top, and makes the back button leave edit mode
 * before leaving the screen. Selected count and task state drive a count label and failure toasts.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import com.mivira.sdk.bean.face.WatchFace
import com.mivira.sdk.bean.face.WatchFaceRepoData
import com.mivira.sdk.bean.ui.MiviRaTask
import java.util.ArrayList
import java.util.Collections

open class InstalledWatchFaceFragment : BaseFragment3() {

    private lateinit var binding: FragmentInstalledWatchFaceBinding
    lateinit var installedAdapter: DiyAdapter
    /**
     * A getter, so each read calls sharedViewModel() again.
     */
    private val viewModel get() = sharedViewModel()

    override fun getTitleRes(): Int = StringResourceIds.titleInstalledFaces

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentInstalledWatchFaceBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        // Paired with observeForever in onViewCreated, which no lifecycle removes on its own.
        viewModel.repository?.repoDataLiveData?.removeObserver(repoDataObserver)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val backDispatcher = requireActivity().onBackPressedDispatcher
        val backCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                val isEditMode = viewModel.loading.value ?: false
                if (isEditMode) {
                    viewModel.loading.value = false
                } else {
                    // The callback disables itself before re-dispatching, so the press reaches the
                    // next callback or the activity instead of coming back here.
                    isEnabled = false
                    activity?.onBackPressedDispatcher?.onBackPressed()
                }
            }
        }
        backDispatcher.addCallback(viewLifecycleOwner, backCallback)
        // The adapter must exist before it is set on the grid and before any observer below calls
        // into it.
        createAdapter()
        val installedRv = binding.recyclerView
        installedRv.layoutManager = GridLayoutManager(requireContext(), 3)
        installedRv.adapter = installedAdapter
        val watchFaceManager = viewModel.repository
        watchFaceManager?.repoDataLiveData?.observeForever(repoDataObserver)
        viewModel.loading.observe(viewLifecycleOwner) {
            onEditModeChanged(it!!)
        }
        viewModel.selectedCountLiveData.observe(viewLifecycleOwner) {
            onSelectedCountChanged(it)
        }
        viewModel.taskLiveData.observe(viewLifecycleOwner) {
            onTaskStateChanged(it)
        }
    }

    open fun createAdapter() {
        val activeFace = requireContext()
        val titleText = getTitleText()
        val ao = DiyAdapter(activeFace, titleText, false, true)
        // Stable ids let the grid keep item views across list updates.
        ao.setHasStableIds(true)
        ao.setSelectionListener(viewModel.selectionListener)
        ao.setActionListener(viewModel.callback)
        installedAdapter = ao
    }

    private val repoDataObserver = Observer<WatchFaceRepoData> {
        onRepoDataChanged(it)
    }

    private fun onRepoDataChanged(repoData: WatchFaceRepoData) {
        showInstalledFaces(repoData.localList)
    }

    private fun onEditModeChanged(isEnabled: Boolean) {
        installedAdapter.isEditMode = isEnabled
        if (installedAdapter.isEditMode) {
            binding.recyclerView.smoothScrollToPosition(0)
        }
    }

    private fun onSelectedCountChanged(count: Int) {
        // A count of zero clears the label instead of showing zero selected.
        if (count == 0) {
            binding.countText.text = null
            return
        }
        val string = getString(StringResourceIds.selectedCountFormat, count)
        binding.countText.text = string
    }

    private fun onTaskStateChanged(task: MiviRaTask?) {
        Logger.tag("WatchFace/Installed").log(3, "mWatchOpDataMLD -- $task")
        if (task == null) return
        val state = task.state
        // Only failures are reported, and only when the formatted message is non-empty; a null
        // task is ignored.
        if (state is TaskState.Failed) {
            val errorText = ErrorMessages.format(requireContext(), state.error)
            if (errorText.isNotEmpty()) {
                ToastUtil.show(requireContext(), errorText)
            }
        }
    }

    open fun showInstalledFaces(installed: ArrayList<WatchFace>) {
        // Sorts the given list in place, so the caller's list is reordered as well before it is
        // submitted.
        Collections.sort(installed, WatchFace.COMPARATOR)
        FaceListUtil.dedupe(installed, FaceDisplayOrder())
        val desc = DateFormatter.formatList(installed, "更新已安装表盘") {
            describeFace(it)
        }
        MiviRaFaceManager.logger.log(3, desc)
        installedAdapter.submitList(installed)
    }

    private fun describeFace(face: WatchFace): String = "$face"

    companion object {
        fun create(): InstalledWatchFaceFragment {
            return InstalledWatchFaceFragment()
        }
    }
}
