/*
 * Hosts four health pages in a ViewPager2 that cannot be swiped, with a tab header colored from
 * the current theme. The pages change only through selectTab, which maps a tab constant to a page
 * index. refreshCurrentPage finds the visible page by the "f<index>" tag that FragmentStateAdapter
 * gives its fragments, and calls refresh on it.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2

class HealthDetailFragment: BaseTabsFragment() {

    lateinit var binding : FragmentTabsBinding

    companion object {}

    override val title: String
        get() = resources.getString(HealthStrings.health_detail_title)

    /**
     * Only its size is read, by getItemCount, so its length must match the positions handled in
     * createFragment.
     */
    val fragments: Array<BaseFragment> = arrayOf(
        HeartRateFragment.newInstance(),
        MotionColumnChart.create(),
        SleepTabsFragment(),
        StressFragment.create()
    )

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentTabsBinding.inflate(inflater, container, false)

        val skinConfig = ThemeManager.current()
        val skinBgColorId = skinConfig.colorRes()
        val skinBgColor = ContextCompat.getColor(requireContext(), skinBgColorId)
        val tabHeader = binding.tabHeader
        tabHeader.root.setBackgroundColor(skinBgColor)
        val textColor = ContextCompat.getColor(requireContext(), R.color.white)
        // Unselected tabs get white text, and the selected tab gets the theme background color.
        tabHeader.tabs.setTabTextColors(textColor, skinBgColor)

        initView()

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        BarGraphGroupAdapter.release()
    }

    override fun selectTab(tab: Int) {
        // These indexes must match the positions in createFragment. An unknown tab returns early
        // and leaves the current page unchanged.
        val index = when(tab) {
            tabHeartRate -> {
                0
            }
            tabBp -> {
                1
            }
            tabSleep -> {
                2
            }
            tabStress -> {
                3
            }
            else -> {
                return
            }
        }

        // Passing false jumps straight to the page with no scroll animation.
        binding.pager.setCurrentItem(index, false)
    }

    private fun initView() {
        val viewPager = binding.pager
        viewPager.offscreenPageLimit = ViewPager2.OFFSCREEN_PAGE_LIMIT_DEFAULT
        val adapter = object : FragmentStateAdapter(this){
            override fun createFragment(position: Int): BaseFragment {
                // The else branch covers position 3 and any higher position.
                return when (position) {
                    0 -> HeartRateFragment.newInstance()
                    1 -> MotionColumnChart.create()
                    2 -> SleepTabsFragment()
                    else -> StressFragment.create()
                }
            }

            override fun getItemCount(): Int {
                return fragments.size
            }
        }

        viewPager.adapter = adapter
        // With swiping turned off, selectTab is the only way to change pages.
        viewPager.isUserInputEnabled = false
    }

    override fun refreshCurrentPage() {
        val index = binding.pager.currentItem
        // The tag is "f" plus the item id, which equals the position by default. If that page has
        // not been created yet, or is not a BaseFragment, nothing is refreshed.
        val currentFragment = childFragmentManager.findFragmentByTag("f$index") as? BaseFragment ?: return
        currentFragment.refresh()
    }

}
