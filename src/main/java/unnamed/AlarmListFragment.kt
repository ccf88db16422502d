/*
 * Builds the alarm list page: a title with a back button, a vertical list that shows the adapter
 * of AlarmBaseFragment, and an add button that calls that base class's addAlarm.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * The watch's alarms (the device tab's alarm function): the list of AlarmBaseFragment with the
 * button that adds one.
 */
class AlarmListFragment : AlarmBaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.fragment_alarm_list, container, false)
        val topBar = TopTitleBinding.bind(root.findViewById(R.id.topBar))
        topBar.titleTv.setText(R.string.func_alarm)
        topBar.backBtn.setOnClickListener { requireActivity().finish() }
        root.findViewById<RecyclerView>(R.id.rvAlarm).apply {
            layoutManager = LinearLayoutManager(requireContext())
            // The label is needed: inside apply, a bare adapter would name the RecyclerView's own
            // property.
            adapter = this@AlarmListFragment.adapter
        }
        root.findViewById<View>(R.id.btnAddAlarm).setOnClickListener { addAlarm() }
        return root
    }
}
