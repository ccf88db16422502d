/*
 * Builds the step detail page: a two-page ViewPager2 that only a TabLayout drives, with the page
 * fragments owned by this fragment through FragmentStateAdapter. The content view found at
 * creation is what shareContentView returns, and destroying the view drops StepChartRepo's cached
 * charts.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout

/**
 * The health tab's step details: steps by the hour of a day and by the day of a week, as tabs;
 * the share button shares the page shown.
 */
class StepDetailFragment : StepChartFragment() {

    private lateinit var content: View

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.fragment_step_detail, container, false)
        content = root.findViewById(R.id.stepDetailContent)
        val pager = root.findViewById<ViewPager2>(R.id.pager)
        // Swiping is off, so the tabs are the only way to change page; a swipe would otherwise
        // move the pager without selecting the matching tab.
        pager.isUserInputEnabled = false
        pager.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount(): Int = 2

            // Tab positions map straight to pager positions, so the tab order in the layout must
            // match: 0 is the column chart and any other position is the second chart fragment.
            override fun createFragment(position: Int): Fragment =
                if (position == 0) MotionColumnChart.create() else MotionChartFragment2.newFragment()
        }
        root.findViewById<TabLayout>(R.id.tabs).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) = pager.setCurrentItem(tab.position, false)

            override fun onTabUnselected(tab: TabLayout.Tab) {}

            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
        return root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        StepChartRepo.clearCache()
    }

    /**
     * content is lateinit, so calling this before onCreateView throws.
     */
    override fun shareContentView(): View = content
}
