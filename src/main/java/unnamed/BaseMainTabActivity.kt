/*
 * Hosts the tab pages from tabPages in a ViewPager2 and keeps it in step with a bottom navigation
 * bar. Selecting a nav item moves the pager without animation. When a page scroll settles, the nav
 * item at the same index is selected. Swiping is turned off, so in practice the bottom nav drives
 * every page change. onCreate applies the theme, inflates the binding and then calls initView,
 * which opens on the device tab; whenever the page that becomes selected is a BaseDeviceFragment,
 * onPermissionsGranted is called.
 */
package unnamed

import android.os.Bundle
import androidx.annotation.IdRes
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.navigation.NavigationBarView
import com.jieli.component.utils.SystemUtil

abstract class BaseMainTabActivity : HomeActivity() {
    lateinit var binding: MainTabBinding
    private lateinit var deviceRecordViewModel: DeviceRecordViewModel

    abstract val tabPages: Array<BaseFragment5>


    /**
     * Maps each nav item id to a pager index, and any unknown id falls back to page 0. Returning
     * true lets the bar show the item as selected.
     */
    private val navItemListener =
        NavigationBarView.OnItemSelectedListener { item ->
            val position = when (item.itemId) {
                ViewIds2.tab_first -> 0
                ViewIds2.tab_second -> 1
                ViewIds2.tab_device -> 2
                ViewIds2.tab_fourth -> 3
                else -> 0;
            }
            binding.viewPager.setCurrentItem(position, false)
            true
        }

    /**
     * Setting selectedItemId also fires navItemListener, so this call moves the pager as well.
     */
    fun selectNavItem(@IdRes resId: Int) {
        binding.bottomNav.selectedItemId = resId
    }


    private val firstTab = MenuItem(ViewIds2.tab_first, StringResources.tab_first, ResIds.ic_tab_first)
    private val secondTab = MenuItem(ViewIds2.tab_second, StringResources.tab_second, ResIds.ic_tab_second)

    private val thirdTab =
        MenuItem(ViewIds2.tab_device, StringResources.tab_device, ResIds.ic_tab_device)
    private val fourthTab = MenuItem(ViewIds2.tab_fourth, StringResources.tab_fourth, ResIds.ic_tab_fourth)

    fun initView() {
        // Reads the abstract property once, so the adapter and the page callback index into the
        // same array.
        val tabPages = tabPages
        // A limit equal to the page count keeps every page alive rather than recreating it when
        // the user switches tabs.
        binding.viewPager.offscreenPageLimit = tabPages.size

        binding.viewPager.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount(): Int {
                return tabPages.size
            }

            override fun createFragment(position: Int): BaseFragment5 {
                return tabPages[position]
            }
        }


        val callback: ViewPager2.OnPageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrollStateChanged(state: Int) {
                // Syncs the nav only once scrolling has stopped, by taking the menu item at the
                // pager's index. This means the menu order must match the order of tabPages.
                if (state == ViewPager2.SCROLL_STATE_IDLE) {
                    val currentItem = binding.viewPager.currentItem
                    selectNavItem(binding.bottomNav.menu.getItem(currentItem).itemId)
                }
            }

            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                SystemUiHelper.applyFlags(this@BaseMainTabActivity, true, true)

                // getOrNull returns null for an index outside the array, so only an in-range
                // BaseDeviceFragment page triggers onPermissionsGranted.
                val deviceFragment = tabPages.getOrNull(position) as? BaseDeviceFragment
                if (deviceFragment != null) {
                    Logger.tag("DeviceFragment").log(3, "设备页面选中")
                    onPermissionsGranted()
                }
            }
        }
        binding.viewPager.registerOnPageChangeCallback(callback)
        // With swiping disabled, pages change only through setCurrentItem calls.
        binding.viewPager.isUserInputEnabled = false


        // A null tint list leaves the icons in their own colours.
        binding.bottomNav.itemIconTintList = null

        binding.bottomNav.setOnItemSelectedListener(navItemListener)
        binding.bottomNav.setItemTextAppearanceActive(ThemeRes.TAB_TEXT)
        binding.bottomNav.setItemTextAppearanceInactive(ThemeRes.TAB_TEXT)
        // Opens on the device tab. The nav listener then moves the pager to index 2.
        selectNavItem(ViewIds2.tab_device)


    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme must be set before super.onCreate so that it applies to the views inflated
        // afterwards.
        setTheme(ThemeRes.MAIN)
        super.onCreate(savedInstanceState)
        SystemUtil.setImmersiveStateBar(window, true)
        deviceRecordViewModel = ViewModelProvider(this)[DeviceRecordViewModel::class.java]
        binding = MainTabBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // initView reads binding, so it has to run after binding is assigned.
        initView()
    }


    /**
     * Holds a nav item's id together with its title and icon resource ids.
     */
    data class MenuItem(val id: Int, val title: Int, val icon: Int)
}
