/*
 * Lists the connected device's date reminders and opens a detail screen to edit one or add a new
 * one. Reminders come from an activity-scoped view model, and only DateReminder entries reach the
 * adapter. Row clicks and the add button both need the serial number of the latest cached device
 * record. If it is missing or empty, they show a not-connected toast and stop.
 */
package unnamed

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jieli.healthaide.ui.ContentActivity
import com.mivira.sdk.bean.reminder.NewWearReminder
import com.mivira.sdk.bean.reminder.date.DateReminder

internal class ReminderListFragment : BaseFragment5() {

    private lateinit var binding: ReminderListBinding
    private lateinit var viewModel: ReminderViewModel
    private lateinit var reminderAdapter: ReminderListAdapter

    /**
     * Opens the detail screen with the device serial and the clicked reminder's uuid.
     */
    private val reminderClickListener = object : ResultCallback<DateReminder> {
        override fun onResult(item: DateReminder?) {
            if (item == null) return

            val sn = MiviRaDeviceCache.latestRecord?.device?.sn
            if (sn.isNullOrEmpty()) {
                ToastUtil.showToast(requireContext(), StringResourceIds.device_not_connected)
                return
            }

            ContentActivity.startContentActivity(
                requireContext(),
                ReminderDetailFragment::class.java.canonicalName,
                ReminderDetailFragment.createArguments(sn, item.uuid())
            )
        }
    }

    /**
     * Adds a fixed gap below every row, the last one included; other sides keep what the base
     * class sets.
     */
    class SpacingItemDecoration(private val spacing: Int) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            super.getItemOffsets(outRect, view, parent, state)
            outRect.bottom = spacing
        }
    }

    private fun onBackClicked(view: View) {
        activity?.onBackPressedDispatcher?.onBackPressed()
    }

    private fun onAddClicked(view: View) {
        val sn = MiviRaDeviceCache.latestRecord?.device?.sn
        if (sn.isNullOrEmpty()) {
            ToastUtil.showToast(requireContext(), StringResourceIds.device_not_connected)
            return
        }

        // With no proxy for this serial, the add button does nothing and shows no message.
        val deviceRecord = WatchDataProxyRegistry.findProxyBySn(sn) ?: return
        // A null value counts as zero. The count covers every reminder kind the device holds, not
        // just the date reminders listed here.
        val list = deviceRecord.watchData.reminderListData.value as ArrayList<NewWearReminder>?
        val size = list?.size ?: 0
        // The device holds at most 15 reminders.
        if (size >= 15) {
            // The limit is also passed in as the format argument of the message.
            val message = getString(StringResourceIds.reminder_limit_reached, 15)
            ToastUtil.showToast(requireContext(), message)
            return
        }

        ContentActivity.startContentActivity(
            requireContext(),
            ReminderDetailFragment::class.java.canonicalName,
            ReminderDetailFragment.createArguments(sn, "")
        )
    }

    private fun onRemindersChanged(list: ArrayList<NewWearReminder>) {
        // A filtered copy in the source order, so only date reminders reach the adapter.
        val dates = ArrayList<NewWearReminder>()
        list.forEach { item ->
            if (item is DateReminder) {
                dates.add(item)
            }
        }
        reminderAdapter.submitReminders(dates)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = ReminderListBinding.inflate(inflater, container, false)
        binding.topBar.titleTv.setText(StringResourceIds.reminder_list_title)
        binding.topBar.backBtn.setOnClickListener { onBackClicked(it) }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val activity = requireActivity()
        viewModel = ViewModelProvider(activity).get(ReminderViewModel::class.java)

        reminderAdapter = ReminderListAdapter(requireContext(), reminderClickListener)
        binding.reminderRv.layoutManager = LinearLayoutManager(requireContext())
        binding.reminderRv.adapter = reminderAdapter

        // A 12 dp gap converted to pixels for the row spacing.
        val spacing = DensityUtil.dpToPx(12f)
        binding.reminderRv.addItemDecoration(SpacingItemDecoration(spacing))

        binding.addBtn.setOnClickListener { onAddClicked(it) }

        // Bound to the view lifecycle, so updates stop reaching the adapter once the view is
        // destroyed.
        viewModel.getReminders().observe(viewLifecycleOwner) { list ->
            onRemindersChanged(list)
        }
    }
}
