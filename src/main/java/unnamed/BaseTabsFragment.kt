package unnamed

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.google.android.material.tabs.TabLayout

/**
 * Base of a page whose header holds a title and tabs over its pages. Picking a tab hands its
 * position to selectTab; picking the shown tab again refreshes the page shown.
 */
abstract class BaseTabsFragment : BaseFragment() {

    abstract val title: String

    abstract fun selectTab(tab: Int)

    abstract fun refreshCurrentPage()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.tabsTitle)?.text = title
        view.findViewById<TabLayout>(R.id.tabs)?.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                selectTab(tab.position)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}

            override fun onTabReselected(tab: TabLayout.Tab) {
                refreshCurrentPage()
            }
        })
    }

    companion object {
        /**
         * Tab positions in the header, left to right.
         */
        const val tabHeartRate = 0
        const val tabBp = 1
        const val tabSleep = 2
        const val tabStress = 3
    }
}
