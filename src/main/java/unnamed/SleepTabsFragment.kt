/*
 * Builds the sleep screen, made of a header tinted with the theme colour, a tab bar and a
 * ViewPager2 with day, week and month pages. Swiping is turned off, so onTabChanged is the only
 * code here that moves the pager, and it switches pages without animation. The primary action
 * finds the page currently in view and opens that page's date picker. Destroying the view also
 * clears SleepChartRepo's cache.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

class SleepTabsFragment : BaseTabFragment() {

    companion object {

    }

    /**
     * This is assigned in onCreateView, and reading it earlier throws.
     */
    lateinit var fragmentSleepBinding: FragmentSleepBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        fragmentSleepBinding = FragmentSleepBinding.inflate(inflater, container, false)
        return fragmentSleepBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        SleepChartRepo.clearCache()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val theme = ThemeManager.instance.currentTheme()
        val color = ContextCompat.getColor(requireContext(), theme.colorRes())
        view.findViewById<View>(R.id.view_top_bg).setBackgroundColor(color)
        bindTabBar(fragmentSleepBinding.tabBar)
        // Unselected tabs use the normal text colour and the selected tab uses the theme colour.
        binding?.tabLayout?.setTabTextColors(ContextCompat.getColor(requireContext(), R.color.tab_text_normal), color)
        fragmentSleepBinding.viewPager.adapter = SleepPagerAdapter(requireActivity())
        // A value of -1 is ViewPager2's default limit, which leaves caching of pages outside the
        // screen to the underlying RecyclerView.
        fragmentSleepBinding.viewPager.offscreenPageLimit = -1
        // Swiping is turned off so that the pager and the tab bar cannot show different pages.
        fragmentSleepBinding.viewPager.isUserInputEnabled = false
    }

    class SleepPagerAdapter(fragmentActivity: FragmentActivity) :
        FragmentStateAdapter(fragmentActivity) {
        /**
         * The array is built once per adapter; after recreation onPrimaryAction looks up the
         * restored page instances that are shown.
         */
        val fragments: Array<SleepDataFragment> =
            arrayOf(SleepDayFragment.newInstance(), SleepWeekFragment.newInstance(), SleepMonthFragment.newInstance())

        override fun getItemCount(): Int {
            return fragments.size
        }

        /**
         * The same instance from the array is returned for a position each time.
         */
        override fun createFragment(i: Int): Fragment {
            return fragments[i]
        }
    }

    override fun onTabChanged(position: Int) {
        // 标签位置 2、3、4 依次对应第 0、1、2 页，其它位置不再切换
        var index = 0
        when (position) {
            4 -> {
                index = 2
            }
            3 -> {
                index = 1
            }
            2 -> {
                index = 0
            }
            else -> return
        }
        // Passing false skips the smooth scroll animation.
        fragmentSleepBinding.viewPager.setCurrentItem(index, false)
    }

    /**
     * "f" followed by the position is the tag FragmentStateAdapter uses when item ids equal
     * positions, so the restored fragment is tried first and the adapter's array is the fallback.
     */
    override fun onPrimaryAction() {
        val currentItem = fragmentSleepBinding.viewPager.currentItem
        // Nothing happens if no page is found for the current item.
        val page = (requireActivity().supportFragmentManager.findFragmentByTag("f$currentItem") as? SleepDataFragment)
            ?: (fragmentSleepBinding.viewPager.adapter as? SleepPagerAdapter)?.fragments?.get(currentItem) ?: return
        page.showDatePicker()
    }

    override fun getTitleText(): String {
        return getString(R.string.sleep_title)
    }
}
