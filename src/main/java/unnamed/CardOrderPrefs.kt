/*
 * Keeps a per-device order of cards and which of them are selected. It stores them in
 * SharedPreferences as two comma-separated lists of card type numbers, under keys that end with
 * the device serial. The constructor either takes a given list or rebuilds one with loadCardOrder,
 * which filters the provider's cards, marks their selection from the stored lists and orders them.
 * saveCardOrder writes the lists back and clearCardOrder removes them.
 */
package unnamed

import android.content.SharedPreferences

class CardOrderPrefs(
    private val prefs: SharedPreferences,
    private val deviceSn: String,
    val showNoneCard: Boolean = true,
    cardInfoList: ArrayList<CardInfo>? = null,
) {
    /**
     * Replaced as a whole by loadCardOrder; saveCardOrder writes preferences but does not update
     * this list.
     */
    var cards: ArrayList<CardInfo> = ArrayList()
        private set

    init {
        // A null or empty list falls back to the stored order, so an empty list cannot be used to
        // start with no cards.
        if (cardInfoList != null && cardInfoList.isNotEmpty()) {
            cards.addAll(cardInfoList)
        } else {
            loadCardOrder()
        }
    }

    companion object SpKeys {
        private fun selectedKey(deviceSn: String) = "sp_key_card_order_selected_$deviceSn"
        private fun unselectedKey(deviceSn: String) = "sp_key_card_order_unselected_$deviceSn"
    }

    fun saveCardOrder(cardInfoList: ArrayList<CardInfo>) {
        val context = AppContainer.getInstance().getContext()
        val selectedList = cardInfoList.filter { it.isSelected }
        // Names are joined with the default ", " separator only for the log; just the type numbers
        // are stored.
        val selectedName = selectedList.joinToString {
            context.getString(it.name)
        }
        val selectedTypeStr = selectedList.joinToString(",") {
            it.type.toString()
        }
        Logger.tag("Debug0322").log(3, "selectedName = $selectedName, typeStr = $selectedTypeStr")
        val unselectedList = cardInfoList.filter { !it.isSelected }
        val unselectedName = unselectedList.joinToString {
            context.getString(it.name)
        }
        val unselectedTypeStr = unselectedList.joinToString(",") {
            it.type.toString()
        }
        Logger.tag("Debug0322").log(3, "unselectedName = $unselectedName, typeStr = $unselectedTypeStr")
        // Both keys go in one edit so they change together, and apply writes asynchronously.
        prefs.edit()
            .putString(SpKeys.selectedKey(deviceSn), selectedTypeStr)
            .putString(SpKeys.unselectedKey(deviceSn), unselectedTypeStr)
            .apply()
    }

    fun clearCardOrder() {
        prefs.edit()
            .remove(SpKeys.selectedKey(deviceSn))
            .remove(SpKeys.unselectedKey(deviceSn))
            .apply()
    }

    fun loadCardOrder() {
        val selectedStr = readSelectedIds()
        val unselectedStr = readUnselectedIds()
        val selectedOrder = parseIds(selectedStr)
        val unselectedOrder = parseIds(unselectedStr)
        val deviceRecord = MiviRaDeviceManager.getRecordBySn(deviceSn)
        val cardSource = CardInfoProvider
        val serverSupportTypeList = cardSource.getServerSupportTypes(cardSource.parseDeviceRecord(deviceRecord))
        val availableCards = cardSource.getAllCards()
        // Drops every card whose serverType is among the server-supported types for this device's
        // record.
        val sourceList = availableCards.filterNot { it.serverType in serverSupportTypeList }

        val sourceClone = sourceList.toMutableList()

        // Cards stored in the unselected order are marked unselected and go last;
        // the remaining cards are marked selected and follow the stored selected order.
        val selectedCards = sourceClone.filter { it.type in unselectedOrder }.toMutableList()

        val unselectedCards = sourceClone.filterNot { it.type in unselectedOrder }.toMutableList()

        // This sets isSelected on the card objects themselves, since toMutableList copies only the
        // list and not its elements.
        for (card in selectedCards) {
            card.isSelected = false
        }
        for (card in unselectedCards) {
            card.isSelected = true
        }
        // Selected cards whose types appear in the stored selected order come first, in that
        // order. Selected cards not listed follow in source order, then the unselected ones. A
        // stored type with no matching card, or a repeated type, adds nothing. Example: stored
        // selected [3,1], unselected [2], and cards of types 1,2,3,4 give 3,1,4,2, with 2 marked
        // unselected.
        val newSelectedCards = mutableListOf<CardInfo>().apply {
            for (type in selectedOrder) {
                unselectedCards.indexOfFirst { it.type == type }
                    .takeIf { it >= 0 }
                    ?.let { add(unselectedCards.removeAt(it)) }
            }
            addAll(unselectedCards)
            addAll(selectedCards)
        }
        cards = ArrayList(newSelectedCards)
    }

    /**
     * "1,,x,3" gives [1, 3]: empty pieces and non-integers are dropped, so an empty string gives
     * an empty list.
     */
    fun parseIds(str: String): List<Int> {
        return str.split(",")
            .filter { it.isNotEmpty() }
            .mapNotNull {
                try {
                    it.toInt()
                } catch (e: Exception) {
                    null
                }
            }
    }

    fun readSelectedIds(): String {
        // Returns an empty string when nothing is stored for this device.
        return prefs.getString(SpKeys.selectedKey(deviceSn), "") ?: ""
    }

    fun readUnselectedIds(): String {
        return prefs.getString(SpKeys.unselectedKey(deviceSn), "") ?: ""
    }

}
