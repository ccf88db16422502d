/*
 * Builds the picker's view from the title layout and one inflated row per string resource, male
 * first and then female. Each row's click passes its localized label to the listener set at that
 * moment.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

/**
 * The gender choice of the profile pages: lists male and female under [title] and hands the
 * picked label to the listener.
 */
class ListPickerDialog : AppDialogFragment() {

    /**
     * Read only in onCreateView, so it must be set before the view is created. Null leaves the
     * title empty.
     */
    var title: String? = null

    private var onSelect: ((String) -> Unit)? = null

    fun setOnSelectListener(listener: (String) -> Unit) {
        onSelect = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_list_picker, container, false)
        view.findViewById<TextView>(R.id.tv_picker_title).text = title
        val list = view.findViewById<LinearLayout>(R.id.ll_picker_items)
        for (res in intArrayOf(StringRes.male, StringRes.female)) {
            val label = getString(res)
            // Inflated with attachToParent false so the row gets the list's layout params; addView
            // below adds it once.
            val item = inflater.inflate(R.layout.item_list_picker, list, false) as TextView
            item.text = label
            // The listener is looked up at click time, so one set after the view exists still gets
            // the pick. With none set the click does nothing, and nothing here dismisses the
            // dialog.
            item.setOnClickListener { onSelect?.invoke(label) }
            list.addView(item)
        }
        return view
    }
}
