package unnamed

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.lifecycle.ViewModelProvider
import com.google.gson.Gson
import com.jieli.jl_filebrowse.FileBrowseManager
import com.jieli.jl_filebrowse.bean.FileStruct
import com.jieli.jl_filebrowse.bean.SDCardBean
import com.jieli.jl_rcsp.interfaces.OnOperationCallback
import com.jieli.jl_rcsp.model.base.BaseError
import com.jieli.jl_rcsp.model.device.AlarmBean

/**
 * One page of the alarm bell tabs: the bells of one source, the watch's default bells or the
 * files on one of its storages, with the alarm's bell cluster marked (-1 when the alarm's bell is
 * elsewhere). Choosing a bell hands the alarm with that bell back to the alarm editor.
 */
class AlarmBellFragment : BaseFragment() {

    private var bellCluster = -1
    private var device: SDCardBean? = null
    private lateinit var listView: ListView

    /** The clusters of the listed bells, in list order. */
    private val clusters = ArrayList<Int>()

    fun setBellCluster(cluster: Int) {
        bellCluster = cluster
    }

    /**
     * Makes the page show the bells on one storage of the watch.
     */
    fun setDevice(device: SDCardBean) {
        this.device = device
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        listView = ListView(requireContext())
        listView.choiceMode = AbsListView.CHOICE_MODE_SINGLE
        listView.setOnItemClickListener { _, _, position, _ -> chooseBell(position) }
        return listView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val dev = device
        if (dev == null) {
            val viewModel = ViewModelProvider(requireActivity())[AlarmViewModel::class.java]
            viewModel.defaultBells.observe(viewLifecycleOwner) { names -> showBells(names, names.indices.toList()) }
            viewModel.readAlarmSound(null)
        } else {
            FileBrowseManager.getInstance().browse(dev, 0, 0, object : OnOperationCallback<List<FileStruct>> {
                override fun onSuccess(result: List<FileStruct>) {
                    val files = result.filter { it.isFile }
                    if (isFragmentAlive()) showBells(files.map { it.name }, files.map { it.cluster })
                }

                override fun onFailed(error: BaseError?) {
                    ToastUtil.showToast(context, error?.message)
                }
            })
        }
    }

    private fun showBells(names: List<String>, bellClusters: List<Int>) {
        clusters.clear()
        clusters.addAll(bellClusters)
        listView.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_list_item_single_choice, names)
        val marked = clusters.indexOf(bellCluster)
        if (marked >= 0) listView.setItemChecked(marked, true)
    }

    private fun chooseBell(position: Int) {
        val json = parentFragment?.arguments?.getString("alarm") ?: return
        val alarm = Gson().fromJson(json, AlarmBean::class.java)
        val dev = device
        alarm.bellType = if (dev == null) AlarmBean.BELL_TYPE_DEFAULT else AlarmBean.BELL_TYPE_DEVICE_FILE
        alarm.bellCluster = clusters[position]
        alarm.bellName = listView.adapter.getItem(position) as String
        if (dev != null) alarm.devIndex = dev.index.toByte()
        val activity = requireActivity()
        activity.setResult(Activity.RESULT_OK, Intent().putExtra("alarm", Gson().toJson(alarm)))
        activity.finish()
    }
}
