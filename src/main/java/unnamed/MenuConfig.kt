/*
 * Builds the six menu entries, each pairing a ChartStore key with a string resource and an icon
 * resource. It then arranges them into three fixed orderings once, when the object is first
 * accessed. items exposes the full six-entry order.
 */
package unnamed

import java.util.ArrayList

object MenuConfig {
    val INFORMATION: MenuItem2
    val USAGE_GUIDELINE: MenuItem2
    val RANK: MenuItem2
    val FEEDBACK: MenuItem2
    val SETTING: MenuItem2
    val ABOUT: MenuItem2
    private val ITEMS_FULL: ArrayList<MenuItem2>
    private val ITEMS_SHORT: ArrayList<MenuItem2>
    private val ITEMS_ALT: ArrayList<MenuItem2>
    /**
     * Every entry must be assigned before the arrays below are built, because each array takes the
     * field values as they stand at that point.
     */
    init {
        INFORMATION = MenuItem2(ChartStore.Information, StringResources.menu_information, ResIds.menu_information)
        RANK = MenuItem2(ChartStore.Rank, StringResources.menu_rank, ResIds.menu_rank)
        SETTING = MenuItem2(ChartStore.Setting, StringResources.menu_setting, ResIds.menu_setting)
        ABOUT = MenuItem2(ChartStore.About, StringResources.menu_about, ResIds.menu_about)
        FEEDBACK = MenuItem2(ChartStore.Feedback, StringResources.menu_feedback, ResIds.menu_feedback)
        USAGE_GUIDELINE =
            MenuItem2(ChartStore.UsageGuideline, StringResources.menu_usage_guideline, ResIds.menu_usage_guideline)

        val items = arrayOf(INFORMATION, RANK, USAGE_GUIDELINE, FEEDBACK, SETTING, ABOUT)
        ITEMS_FULL = items.toCollection(ArrayList(items.size))

        val itemsAlt = arrayOf(INFORMATION, RANK, FEEDBACK, ABOUT, SETTING, USAGE_GUIDELINE)
        ITEMS_ALT = itemsAlt.toCollection(ArrayList(itemsAlt.size))

        // This ordering leaves out RANK, so it holds five entries.
        val itemsShort = arrayOf(INFORMATION, FEEDBACK, ABOUT, SETTING, USAGE_GUIDELINE)
        ITEMS_SHORT = itemsShort.toCollection(ArrayList(itemsShort.size))
    }

    /**
     * The same mutable list is returned on every call, so a caller that changes it changes the
     * menu for every later reader.
     */
    val items: ArrayList<MenuItem2>
        get() = ITEMS_FULL
}
