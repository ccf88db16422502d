/*
 * Lists messaging apps as rows with a checkbox. The row holder reports a position to the internal
 * selectionListener, which updates the item's choose flag and passes the item to the outside
 * listener. Binding reads choose and the enabled flag, and refreshSelectionStates sets choose from
 * notification settings. Neither setSwitchEnabled nor refreshSelectionStates refreshes the views,
 * so their changes show only after rows are bound again.
 */
package unnamed

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

class SelectableItemAdapter(
    private val context: Context,
    private val listener: SelectionListener<MessageSyncApp>?,
    extended: Boolean = false
) : RecyclerView.Adapter<SelectableItemHolder>() {

    /**
     * The list is chosen once, at construction, by the extended flag.
     */
    val items = (if (extended) MessagingApps.getExtendedMessagingApps() else MessagingApps.getMessagingApps())

    /**
     * 操作是否允许
     */
    private var enabled = false

    private val selectionListener = object :
        SelectionListener<Any?> {
        // choiceData must be a Number position; anything else throws when cast.
        override fun onSelectionChanged(choiceData: Any?, choose: Boolean) {
            selectAt((choiceData as Number).toInt(), choose)
        }

        fun selectAt(position: Int, choose: Boolean) {
            // A position outside the list is ignored, and the outside listener is not called.
            val item = items.getOrNull(position) ?: return
            item.choose = choose
            listener?.onSelectionChanged(item, choose)
        }
    }

    /**
     * Checks the standard messaging list, whichever list this adapter shows.
     */
    fun areAllChecked() = MessagingApps.getMessagingApps().all {
        it.choose
    }

    override fun onBindViewHolder(holder: SelectableItemHolder, position: Int) {
        val item = items[position]
        holder.iconIv.setImageResource(item.icon)
        holder.nameTv.setText(item.name)
        holder.checkView.setCheckedImmediatelyNoEvent(item.choose)
        // The enabled flag applies to each row as it is bound.
        holder.checkView.isEnabled = enabled
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SelectableItemHolder {
        val view = LayoutInflater.from(context)
            .inflate(ItemLayouts.SELECTABLE_ITEM, parent, false)
        return SelectableItemHolder(view, selectionListener)
    }

    override fun getItemCount() = items.size

    fun setSwitchEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    /**
     * 刷新选择状态
     */
    fun refreshSelectionStates() {
        MessagingApps.getMessagingApps().forEach {
            // Only apps with a positive flag are recomputed; the others keep their current choose
            // value.
            if (it.flag > 0) {
                //判断是否开启
                it.choose =
                    it.packageNameList.any { packageName ->
                        NotificationFactory.getInstance().isPackageEnabled(
                            packageName
                        )
                    }
            }
        }
    }
}
