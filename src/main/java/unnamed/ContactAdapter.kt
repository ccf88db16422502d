/*
 * Binds contact rows by item type: type 0 rows show a heading letter, and type 1 rows show a
 * contact's name, number and a checkbox that is visible only when the adapter is selectable.
 */
package unnamed

import android.widget.CheckBox
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/** Contact rows with letter headings; on the pickers each contact shows whether it is selected. */
class ContactAdapter(private val selectable: Boolean) : BaseMultiItemQuickAdapter<ContactItem, BaseViewHolder>() {

    init {
        addItemType(0, R.layout.item_contact_letter)
        addItemType(1, R.layout.item_contact)
    }

    override fun convert(holder: BaseViewHolder, item: ContactItem) {
        if (item.itemType == 0) {
            holder.setText(R.id.tvLetter, item.title)
            return
        }
        holder.setText(R.id.tvContactName, item.contact.name)
        holder.setText(R.id.tvContactNumber, item.contact.number)
        holder.setGone(R.id.cbContact, !selectable)
        // Set on every bind because rows are reused, and a hidden box still gets the contact's
        // state.
        holder.getView<CheckBox>(R.id.cbContact).isChecked = item.contact.isSelect
    }
}
