/*
 * newInstance stores the title, labels, current label and callback in fields. onCreateView then
 * inflates one item_list_picker row per label into the list container and marks and tints the row
 * whose text equals current. Tapping any row, the current one included, calls back with the dialog
 * and that row's label.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

/**
 * Picks the measuring system among the given labels; the current one is marked. The picked label
 * goes to the callback with the dialog, which the callback dismisses.
 */
class UnitPickerDialog : AppDialogFragment() {

    private var title: String? = null
    private var items: List<String> = emptyList()
    /**
     * Compared with equals against each label, so null marks no row.
     */
    private var current: String? = null
    private var onSelected: ((UnitPickerDialog?, String?) -> Unit)? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_list_picker, container, false)
        view.findViewById<TextView>(R.id.tv_picker_title).text = title
        val list = view.findViewById<LinearLayout>(R.id.ll_picker_items)
        for (label in items) {
            val item = inflater.inflate(R.layout.item_list_picker, list, false) as TextView
            item.text = label
            // Matching is by text, so two equal labels would both be marked and tinted.
            item.isSelected = label == current
            // getColor with a null theme resolves the colour resource without any theme
            // attributes.
            if (label == current) item.setTextColor(resources.getColor(ColorRes.titleBarAction, null))
            // When no callback is set, the tap does nothing.
            item.setOnClickListener { onSelected?.invoke(this, label) }
            list.addView(item)
        }
        return view
    }

    companion object {
        @JvmStatic
        fun newInstance(
            title: String?,
            items: List<String>,
            current: String?,
            onSelected: (UnitPickerDialog?, String?) -> Unit
        ) = UnitPickerDialog().also {
            it.title = title
            it.items = items
            it.current = current
            it.onSelected = onSelected
        }
    }
}
