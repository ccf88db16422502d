/*
 * Lets the user pick contacts from a list. It keeps the count of selected contacts, shows that
 * count in the title and reports it to the view model. Tapping a row toggles one contact, and the
 * title bar's right text, set to "select all", marks every remaining contact. Filtered lists are
 * handed to the view model. Entries whose itemType is 0 are never toggled or counted by either
 * path.
 */
package unnamed

import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jieli.healthaide.ui.device.contact.BaseContactFragment
import com.mivira.sdk.bean.contact.Contact

class ContactSelectFragment : BaseContactFragment() {

    private fun onItemClick(
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        i: Int
    ) {
        val viewModel = viewModel

        // 点击的成员项
        val item = try {
            // The lookup is wrapped so that a position the adapter can't resolve simply ends the
            // click.
            contactAdapter.getItem(i)
        } catch (e: Exception) {
            null
        } ?: return
        if (item.itemType == 0) return

        // 已选择的成员个数
        var selectedCount = 0
        // The count is rebuilt from the adapter data on every click rather than stored. Entries
        // with no contact or a null isSelect are skipped.
        contactAdapter.data.forEach {
            if (it?.contact?.isSelect ?: return@forEach) {
                selectedCount++
            }
        }

        // Example: with 2 selected, tapping an unselected contact makes newChecked true and delta
        // +1, so the count becomes 3 and the title shows it.
        val newChecked = !(item.contact?.isSelect ?: return)

        // 选择或取消的成员个数
        val delta = if (newChecked) 1 else -1

        // 更新选择的成员个数
        selectedCount += delta

        item.contact?.isSelect = newChecked

        contactAdapter.notifyItemChanged(i)

        // A count of zero falls back to the plain prompt title instead of showing "0 selected".
        if (selectedCount <= 0) {
            title = getString(R.string.select_member)
        } else {
            title = getString(R.string.selected_sth, selectedCount)
        }
        viewModel.updateSelection(selectedCount)
    }

    override fun onSelectAllRequested() {
        val items = contactAdapter.data
        if (items.isEmpty()) return

        // 统计已经选择的人数
        var selectedCount = 0
        // Counting the already selected contacts first means the loop below only adds contacts it
        // newly marks. For example, 2 of 5 selected gives 2 + 3 = 5.
        items?.forEach {
            if (it!!.contact?.isSelect ?: return@forEach) {
                selectedCount++
            }
        }

        // 将未选择的人标记选择
        val size: Int = contactAdapter.itemCount
        for (i in 0 until size) {
            val item = try {
                contactAdapter!!.getItem(i)
            } catch (e: Exception) {
                null
            } ?: continue
            if (item.itemType == 0) continue
            if (item.contact!!.isSelect!!) continue
            selectedCount++
            item.contact!!.isSelect = true
            contactAdapter.notifyItemChanged(i)
        }

        if (selectedCount <= 0) {
            title = getString(R.string.select_member)
        } else {
            title = getString(R.string.selected_sth, selectedCount)
        }
        viewModel.updateSelection(selectedCount)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.run {
            val tv = titleBar.tvRight
            tv.setTextColor(ContextCompat.getColor(requireActivity(), R.color.black))
            tv.setText(R.string.all_select)
        }
        contactAdapter.setOnItemClickListener { adapter, itemView, i ->
            onItemClick(adapter, itemView, i)
        }
    }

    /**
     * The filtered list, null included, goes straight to the view model.
     */
    override fun applyFilterList(filtered: List<Contact>?) {
        viewModel.setContacts(filtered)
    }
}
