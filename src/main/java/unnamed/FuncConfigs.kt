package unnamed

import androidx.core.content.ContextCompat

/** The function grid and the menu show the same kind of item. */
typealias FenceItem = FuncItem
typealias IconMenuItem = FuncItem

/**
 * The functions the device tab offers, with their names and icons.
 */
class FuncConfigs private constructor() {

    /** Grid functions, in the order they are shown. */
    private val gridFuncs = listOf(
        ChartStore.Health to R.string.func_health,
        ChartStore.NotifyMessage to R.string.func_notify_message,
        ChartStore.Alarm to R.string.func_alarm,
        ChartStore.Contacts to R.string.func_contacts,
        ChartStore.FindWatch to R.string.func_find_watch,
        ChartStore.Capture to R.string.func_capture,
        ChartStore.MapNavigation to R.string.func_map_navigation,
        ChartStore.Wallet to R.string.func_wallet,
        ChartStore.CardHolder to R.string.func_card_holder,
        ChartStore.ChatAI to R.string.func_chat_ai,
        ChartStore.Stock to R.string.func_stock,
        ChartStore.GeoFence to R.string.func_geo_fence,
        ChartStore.BackgroundProtect to R.string.func_background_protect,
        ChartStore.More to R.string.func_more,
    )

    /** Menu rows: the upgrade (which carries the new-firmware badge), reset and delete. */
    private val menuFuncs = listOf(
        ChartStore.OTA to R.string.func_ota,
        ChartStore.FactoryRecovery to R.string.func_factory_recovery,
        ChartStore.DeleteWatch to R.string.func_delete_watch,
    )

    fun getAllFuncs(): List<FuncItem> = gridFuncs.map { create(it.first, it.second) }

    fun getMenuFuncs(): ArrayList<FuncItem> = ArrayList(menuFuncs.map { create(it.first, it.second) })

    private fun create(type: ChartStore, nameRes: Int): FuncItem {
        val context = AppContainer.getInstance().getApplication()
        return FuncItem(type, context.getString(nameRes), ContextCompat.getDrawable(context, R.drawable.ic_func_default))
    }

    companion object {
        val instance by lazy { FuncConfigs() }
    }
}

/** The functions the grid starts with, before a watch is selected. */
object FenceItemProvider {
    fun getItems(): List<FenceItem> = FuncConfigs.instance.getAllFuncs()
}

/** The device tab's three menu rows. */
object MenuItemProvider {
    fun create(): ArrayList<IconMenuItem> = FuncConfigs.instance.getMenuFuncs()
}

/**
 * Picks the functions a watch offers: functionCard is the server's comma-separated list of
 * functions to hide (names as in ChartStore), as the health cards' list is.
 */
class WatchFuncFilter {

    fun filter(all: List<FuncItem>, onOff: String?, functionCard: String?, type: Int): List<FuncItem> {
        val hidden = functionCard?.split(',')?.map { it.trim() }?.filter { it.isNotEmpty() } ?: emptyList()
        Logger.tag("Device").d("WatchFuncFilter : type = $type, onOff = $onOff, hidden = $hidden")
        if (hidden.isEmpty()) return all
        return all.filter { item -> hidden.none { it.equals(item.type.name, true) } }
    }
}
