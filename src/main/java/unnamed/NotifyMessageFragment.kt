/*
 * Lists apps with switches and stores each switch change, through NotificationFactory, as the
 * on/off setting of that entry's packages. onCreateView wires the title bar and the adapter.
 * onResume checks listener access again each time the page returns, for instance from the system
 * settings, and enables or disables the switches to match before redrawing the list.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Chooses the apps whose notifications go to the watch (the device tab's notify-message
 * function). The switches work once the app may read the phone's notifications.
 */
class NotifyMessageFragment : BaseFragment() {

    private lateinit var adapter: SelectableItemAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.fragment_notify_message, container, false)
        val topBar = TopTitleBinding.bind(root.findViewById(R.id.topBar))
        topBar.titleTv.setText(StringResourceIds.notify_message_title)
        topBar.backBtn.setOnClickListener { requireActivity().finish() }
        // One entry may stand for several packages; a toggle writes the same value for all of
        // them.
        adapter = SelectableItemAdapter(requireContext(), object : SelectionListener<MessageSyncApp> {
            override fun onSelectionChanged(choiceData: MessageSyncApp, choose: Boolean) {
                NotificationFactory.getInstance().setPackagesEnabled(choiceData.packageNameList, choose)
            }
        })
        root.findViewById<RecyclerView>(R.id.rvSyncApps).apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = this@NotifyMessageFragment.adapter
        }
        return root
    }

    override fun onResume() {
        super.onResume()
        val enabled = NotificationAccessUtil.isListenerEnabled(requireContext())
        // The hint appears on every resume while access is still missing.
        if (!enabled) ToastUtil.showToast(requireContext(), R.string.notify_message_access_hint)
        adapter.setSwitchEnabled(enabled)
        adapter.refreshSelectionStates()
        adapter.notifyDataSetChanged()
    }
}
