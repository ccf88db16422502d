/*
 * Lets the user pick one option for a reminder setting and reports the confirmed choice.
 * newInstance stores a RemindSelect kind and a preselected value in the arguments; onViewCreated
 * loads the matching (string resource id, value) pairs from ReminderFormatter, sets the title and
 * preselects the matching pair. EnumAdapter draws the rows and routes clicks back as the new
 * selection. Confirm converts the selected value to the enum for the kind, hands it to the
 * listener and dismisses.
 */
package unnamed

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mivira.sdk.bean.reminder.AdvanceMode
import com.mivira.sdk.bean.reminder.RemindSelect
import com.mivira.sdk.bean.reminder.ReminderType
import com.mivira.sdk.bean.reminder.RepeatMode

/**
 * Suppressed because EnumAdapter refreshes every row with notifyDataSetChanged whenever its items
 * or selection change.
 */
@SuppressLint("NotifyDataSetChanged")
class ReminderSelectDialog : BaseDialogFragment() {


    companion object {
        /**
         * selectedItem is an option value, matched against the second of each pair, not a list
         * index.
         */
        fun newInstance(selection: RemindSelect, selectedItem: Int): ReminderSelectDialog {
            return ReminderSelectDialog().also {
                it.arguments = Bundle().apply { putSerializable("key_selection", selection);putInt("key_selected_item", selectedItem) }
            }
        }
    }


    /**
     * Not stored in arguments; while it is null, confirming only dismisses the dialog.
     */
    var listener: SelectionListener? = null

    private lateinit var binding: ReminderSelectBinding
    /**
     * Assigned only in onViewCreated, before the confirm button gets its click listener, so
     * onConfirmClick never reads it unset.
     */
    private lateinit var selection: RemindSelect
    private lateinit var enumAdapter: EnumAdapter

    /**
     * Matches on the value, not the label id. Example: for [(a, 0), (b, 5)] value 5 gives (b, 5)
     * and value 7 falls back to (a, 0); an empty list throws IndexOutOfBoundsException.
     */
    private fun findSelectedItem(list: List<Pair<Int, Int>>, value: Int) = list.firstOrNull { it.second == value } ?: list[0]

    private fun onConfirmClick(view: View) {
        // first is a string resource id used only for the log; second is the raw value converted
        // per kind. With no selection nothing is reported, yet the dialog still dismisses.
        enumAdapter.getSelected()?.let {
            val value = it.second
            val name = getString(it.first)
            Logger.tag("Reminder").log(Log.DEBUG, "选中 : $name : $value")

            // Both repeat kinds report through onRepeatModeSelected and both advance kinds through
            // onAdvanceModeSelected; only the converter differs.
            when (selection) {
                RemindSelect.ReminderType    -> ReminderType.getReminderType(value).apply {
                    listener?.onReminderTypeSelected(this)
                }

                RemindSelect.RepeatInCount   -> RepeatMode.getRepeatModeInCount(value).apply {
                    listener?.onRepeatModeSelected(this)
                }

                RemindSelect.RepeatInDate    -> RepeatMode.getRepeatModeInDate(value).apply {
                    listener?.onRepeatModeSelected(this)
                }

                RemindSelect.AdvanceInMinute -> AdvanceMode.getAdvanceModeInMinute(value).apply {
                    listener?.onAdvanceModeSelected(this)
                }

                RemindSelect.AdvanceInDay    -> AdvanceMode.getAdvanceModeInDay(value).apply {
                    listener?.onAdvanceModeSelected(this)
                }
            }
        }

        dismissAllowingStateLoss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Styles the window before inflating: no title, no decor padding, transparent background,
        // centered, content height and 90% of screen width, e.g. a 1080 px screen gives 972 px.
        dialog?.apply {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            window?.apply {
                decorView.setPadding(0, 0, 0, 0)
                attributes = attributes.also {
                    it.width = Math.round(getScreenWidth() * 0.9f)
                    it.height = ViewGroup.LayoutParams.WRAP_CONTENT
                    it.gravity = Gravity.CENTER
                }
                setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            }
        }

        binding = ReminderSelectBinding.inflate(inflater, container, false)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Row clicks return the tapped pair, which becomes the selection and redraws the rows so
        // its check icon is the one selected.
        enumAdapter = EnumAdapter(requireContext(), object : ResultCallback<Pair<Int, Int>?> {
            override fun onResult(result: Pair<Int, Int>?) {
                result?.let {
                    enumAdapter.setSelected(it)
                }
            }
        })
        binding.recyclerView.apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = enumAdapter
        }

        // Null arguments or a missing key_selection fall through to the dismiss at the end.
        arguments?.let { args ->
            BundleUtils.getSerializableCompat(args, "key_selection", RemindSelect::class.java)?.let { it ->
                selection = it
                // getInt yields 0 when the key is absent, which then matches a pair with value 0
                // or falls back to the first.
                val selectedItem = args.getInt("key_selected_item")

                val list = when (selection) {
                    RemindSelect.ReminderType    -> ReminderFormatter.formatter.reminderTypeItems()
                    RemindSelect.RepeatInCount   -> ReminderFormatter.formatter.repeatInCountItems()
                    RemindSelect.RepeatInDate    -> ReminderFormatter.formatter.repeatInDateItems()
                    RemindSelect.AdvanceInMinute -> ReminderFormatter.formatter.advanceInMinuteItems()
                    RemindSelect.AdvanceInDay    -> ReminderFormatter.formatter.advanceInDayItems()
                }
                val dr = findSelectedItem(list, selectedItem)

                //设置标题
                val title = when (selection) {
                    RemindSelect.ReminderType                             -> StringResourceIds.labelType
                    RemindSelect.RepeatInCount, RemindSelect.RepeatInDate -> StringResourceIds.labelRepeat
                    RemindSelect.AdvanceInMinute, RemindSelect.AdvanceInDay -> StringResourceIds.labelAdvance
                }
                binding.title.setText(title)

                enumAdapter.setItems(list)
                enumAdapter.setSelected(dr)

                binding.confirm.setOnClickListener { view -> onConfirmClick(view) }

                return
            }
        }

        dismissAllowingStateLoss()
    }


    interface SelectionListener {
        fun onReminderTypeSelected(type: ReminderType)
        fun onRepeatModeSelected(mode: RepeatMode)
        fun onAdvanceModeSelected(mode: AdvanceMode)
    }

    /**
     * Reports the holder's current bindingAdapterPosition at click time, not a position captured
     * when bound.
     */
    class ViewHolder(
        itemView: View,
        private val clickListener: ResultCallback<Int?>
    ) : RecyclerView.ViewHolder(itemView) {

        val nameTv: TextView = itemView.findViewById(ResourceIds2.nameText)
        val checkIcon: ImageView = itemView.findViewById(ResourceIds2.checkIcon)

        init {
            itemView.setOnClickListener { clickListener.onResult(bindingAdapterPosition) }
        }

    }

    /**
     * Does not select on click itself: it maps the clicked position to its pair and leaves the
     * choice to clickListener.
     */
    class EnumAdapter(private val context: Context, private val clickListener: ResultCallback<Pair<Int, Int>?>) : RecyclerView.Adapter<ViewHolder>() {

        private var items = listOf<Pair<Int, Int>>()
        private var selected: Pair<Int, Int>? = null

        private val clickHandler = object : ResultCallback<Int?> {
            override fun onResult(result: Int?) {
                result?.let {
                    clickListener.onResult(items[it])
                }
            }
        }

        fun getItems() = items
        fun getSelected() = selected

        fun setItems(value: List<Pair<Int, Int>>) {
            items = value
            notifyDataSetChanged()
        }

        fun setSelected(value: Pair<Int, Int>?) {
            selected = value
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(context).inflate(LayoutIds.itemSelect, parent, false)
            return ViewHolder(view, clickHandler)
        }

        override fun getItemCount(): Int = items.size

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val data = items[position]
            holder.nameTv.setText(data.first)

            // Selection is checked by pair equality, so rows with equal id and value would all
            // show as checked.
            holder.checkIcon.isSelected = data == selected
        }
    }
}
