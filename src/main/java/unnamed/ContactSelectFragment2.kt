/*
 * A contact picker on BaseContactFragment that caps how many contacts may be selected.
 * applyFilterList sets the cap from the "contact_limit" argument, default 10, minus the contacts
 * it receives. It then loads the phone book once READ_CONTACTS is granted. A tap and select-all
 * each recount selected items from the adapter and refuse to go past the cap. Both then update the
 * title and pass the count to updateSelection.
 */
package unnamed

import android.Manifest
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.jieli.healthaide.ui.device.contact.BaseContactFragment
import com.mivira.sdk.bean.contact.Contact
import com.permissionx.guolindev.PermissionX

class ContactSelectFragment2 : BaseContactFragment() {
    /**
     * Stays 0 until applyFilterList runs, so no contact can be selected before that.
     */
    private var remainingSelectable = 0
    private var contactLimit = 10
    override fun specialEmptyView(textView: TextView) {}

    /**
     * 全选：在剩余可选数量内依次选中尚未选中的联系人
     */
    override fun onSelectAllRequested() {
        if (getContactAdapter().data.size <= 0) {
            return
        }
        // Recounted from the adapter on each call, so this count also includes selections made by
        // taps.
        var selectedCount = getContactAdapter().data
            .map { it.contact }
            .count { it?.isSelect == true }

        val itemCount = getContactAdapter().itemCount
        for (position in 0 until itemCount) {
            try {
                val item = getContactAdapter().getItem(position)
                // Items with itemType 0 are never selected. The loop selects in list order and
                // stops at the first item that would pass the cap, so earlier contacts win. With a
                // cap of 3 and 1 already selected, two more are selected.
                if (item.itemType != 0 && !item.contact.isSelect) {
                    if (selectedCount + 1 > remainingSelectable) break
                    selectedCount++
                    try {
                        item.contact.isSelect = true
                        getContactAdapter().notifyItemChanged(position)
                    } catch (e: Exception) {
                        Logger.tag("Contact").log(Log.ERROR, "contactAdapter.selectAll ex : ${e.message}")
                    }
                }
            } catch (e: Exception) {
                Logger.tag("Contact").log(Log.ERROR, "contactAdapter.selectAll ex : ${e.message}")
            }
        }

        // The title shows a count only when at least one contact is selected.
        if (selectedCount <= 0) {
            setTitle(getString(R.string.select_contacts))
        } else {
            setTitle(getString(R.string.selected_contact_count, selectedCount))
        }
        getViewModel().updateSelection(selectedCount)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val titleText = getBinding().titleBar.tvTitle
        titleText.setTextColor(ContextCompat.getColor(requireActivity(), R.color.title_text_color))
        titleText.setText(R.string.contact_title_text)
        getContactAdapter().setOnItemClickListener { _, _, position ->
            try {
                val item = getContactAdapter().getItem(position)
                // Taps on itemType 0 items change nothing.
                if (item.itemType == 0) {
                    return@setOnItemClickListener
                }
                var selectedCount = getContactAdapter().data
                    .map { it.contact }
                    .count { it?.isSelect == true }
                val newSelectState = !item.contact.isSelect

                if (newSelectState) {
                    // With a cap of 6 and 6 already selected, a seventh tap only shows the limit
                    // toast. Deselecting is always allowed.
                    if (selectedCount >= remainingSelectable) {
                        ToastUtil.show(
                            requireContext(), getString(R.string.contact_select_limit_tips, remainingSelectable)
                        )
                        return@setOnItemClickListener
                    }
                    selectedCount++
                } else {
                    selectedCount--
                }

                item.contact.isSelect = newSelectState
                getContactAdapter().notifyItemChanged(position)

                if (selectedCount <= 0) {
                    setTitle(getString(R.string.select_contacts))
                } else {
                    setTitle(getString(R.string.selected_contact_count, selectedCount))
                }
                getViewModel().updateSelection(selectedCount)
            } catch (e: Exception) {
                Logger.tag("Contact").log(Log.ERROR, "contactAdapter.setOnItemClickListener ex : ${e.message}")
            }
        }
    }

    override fun applyFilterList(contactList: List<Contact>?) {
        // A null list and an empty list both count as 0.
        val totalCount = if (contactList.isNullOrEmpty()) 0 else contactList.size
        // Falls back to 10 when there are no arguments or the key is missing.
        contactLimit = arguments?.let {
            if (it.containsKey("contact_limit")) it.getInt("contact_limit") else null
        } ?: 10
        // A limit of 10 with 4 given contacts leaves 6 selectable. With 12 given contacts the
        // result is clamped to 0 rather than going negative.
        remainingSelectable = (contactLimit - totalCount).coerceAtLeast(0)
        getBinding().countText.text = getString(R.string.contact_limit_count, contactLimit)
        // The phone book is read once READ_CONTACTS is granted; a refusal is told.
        PermissionX.init(this).permissions(Manifest.permission.READ_CONTACTS).request { allGranted, _, _ ->
            if (allGranted) {
                // Contacts are loaded only after permission is granted; a refusal leaves the list
                // unloaded and shows a toast.
                getViewModel().loadContacts(contactList)
            } else {
                val permission = getString(R.string.permission_right_permission, getString(R.string.app_name))
                ToastUtil.show(requireContext(), getString(R.string.need_any_denied_permission_tips, permission))
            }
        }
    }

}
