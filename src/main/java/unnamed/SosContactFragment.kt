/*
 * Picks the watch's emergency (SOS) contact from the contact list. Once the list is set, the
 * emergency contact is queried; when it arrives, its number is shown and the matching row is
 * marked. Taps move the single mark. Confirming sends the chosen number to the watch before the
 * base confirm runs.
 */
package unnamed

import android.os.Bundle
import android.view.View
import com.jieli.healthaide.ui.device.contact.BaseContactFragment
import com.mivira.sdk.bean.contact.Contact

/**
 * Picks the watch's emergency (SOS) contact among its contacts: the one the watch has is marked,
 * and confirming sends the chosen number to the watch.
 */
class SosContactFragment : BaseContactFragment() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setTitle(getString(R.string.contact_sos))
        // The right title-bar action is hidden on this page.
        getBinding().titleBar.tvRight.visibility = View.GONE
        getContactAdapter().setOnItemClickListener { _, _, position -> select(getContactAdapter().getItem(position).contact) }
        getViewModel().emergencyContact.observe(viewLifecycleOwner) { sos ->
            getBinding().countText.text = getString(R.string.contact_sos_current, sos.number)
            // Marks the row whose contact equals the watch's one. When no row matches, null
            // reaches select and the marks stay as they are.
            select(getContactAdapter().data.firstOrNull { it.itemType == 1 && it.contact == sos }?.contact)
        }
    }

    /** One contact at most is chosen. */
    private fun select(contact: Contact?) {
        contact ?: return
        // Compares by identity over rows of item type 1, so exactly the given contact is marked
        // and every other one is cleared.
        getContactAdapter().data.filter { it.itemType == 1 }.forEach { it.contact.isSelect = it.contact === contact }
        getContactAdapter().notifyDataSetChanged()
    }

    /**
     * Left empty, so select-all has no effect.
     */
    override fun onSelectAllRequested() {}

    override fun applyFilterList(contacts: List<Contact>?) {
        getViewModel().setContacts(contacts)
        getViewModel().queryEmergencyContacts()
    }

    override fun onConfirm(selected: List<Contact>) {
        // With no contact chosen, nothing is sent and the base confirm is skipped.
        val contact = selected.firstOrNull() ?: return
        CommandSender.send("设置紧急联系人", CustomCommands.buildContactCommand(contact.number))
        super.onConfirm(selected)
    }
}
