/*
 * Shows a tabbed picker of alarm bells: a first tab of built-in bells, plus one tab per storage
 * device from an activity-scoped view model. Each tab carries, as its tag, the page fragment that
 * the pager shows for it. The alarm being edited arrives as JSON in the arguments and decides
 * which tab starts selected and which bell cluster is pre-marked. Tab bar and pager follow each
 * other both ways. Each device list update rebuilds every tab, and a finish request closes the
 * activity.
 */
package unnamed

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.jieli.jl_filebrowse.bean.SDCardBean
import com.jieli.jl_rcsp.model.device.AlarmBean

internal class AlarmTabsFragment : BaseFragment(), TabLayout.OnTabSelectedListener {

    private lateinit var binding: AlarmTabsBinding
    private lateinit var viewModel: AlarmViewModel

    /**
     * Parsed again from the "alarm" argument on every read, so each access yields a new object;
     * null when the arguments or that key are missing.
     */
    private val alarm: AlarmBean?
        get() {
            val args = arguments
            if (args != null) {
                val json = args.getString("alarm")
                if (json != null) {
                    return Gson().fromJson(json, AlarmBean::class.java)
                }
            }
            return null
        }

    private fun onBackClicked(view: View) {
        activity?.finish()
    }

    private fun onFinishRequested(value: Boolean?) {
        if (value == true) {
            activity?.finish()
        }
    }

    fun createAllTab(): TabLayout.Tab {
        val tab = binding.tabLayout.newTab()
        val fragment = AlarmBellFragment()
        val alarmBean = alarm
        // The alarm's cluster is handed to this page only when its bellType is 0, the case
        // refreshView also treats as the built-in tab.
        if (alarmBean != null && alarmBean.bellType == 0) {
            fragment.setBellCluster(alarmBean.bellCluster)
        }
        tab.setTag(fragment)
        tab.setText(getString(StringResourceIds.default_bells))
        return tab
    }

    fun createDeviceTab(device: SDCardBean): TabLayout.Tab {
        val tab = binding.tabLayout.newTab()
        val alarmBean = alarm
        // Both values stay -1 unless the alarm uses bellType 1 and its devIndex equals this
        // device's index. E.g. an alarm with devIndex 2 and cluster 5 gives device 2 the pair (2,
        // 5), while device 0 gets (-1, -1).
        var cluster = -1
        var index: Byte = -1
        if (alarmBean != null && alarmBean.bellType == 1 && alarmBean.devIndex.toInt() == device.index) {
            cluster = alarmBean.bellCluster
            index = alarmBean.devIndex
        }

        val fragment = DeviceTabFactory.createDeviceTab(device, index, cluster)
        tab.setTag(fragment)
        tab.setText(StringResourceIds.device_storage)
        return tab
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = AlarmTabsBinding.inflate(inflater, container, false)
        binding.topBar.backBtn.setOnClickListener { onBackClicked(it) }
        binding.topBar.titleTv.setText(StringResourceIds.alarm_bell_title)

        DensityUtil.setupViewPager(binding.viewPager)
        // Each tab carries the fragment shown on its page.
        binding.viewPager.adapter = object : TabPagerAdapter(this) {
            // The page count follows the tab count, so the adapter must be told after tabs change,
            // as refreshView does at its end.
            override fun getItemCount(): Int = binding.tabLayout.tabCount

            override fun createFragment(position: Int): BaseFragment5 {
                val tab = binding.tabLayout.getTabAt(position)
                val fragment = tab?.getTag() as? BaseFragment5
                // A tab without a fragment tag falls back to a plain built-in bells page.
                return fragment ?: AlarmBellFragment()
            }
        }

        binding.viewPager.registerOnPageChangeCallback(pageChangeListener)
        binding.tabLayout.addOnTabSelectedListener(this)
        return binding.root
    }

    private val pageChangeListener = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageScrollStateChanged(state: Int) {
            super.onPageScrollStateChanged(state)
            // The tab is selected only once a swipe settles, so the selection does not jump while
            // the pager is still moving.
            if (state == ViewPager2.SCROLL_STATE_IDLE) {
                binding.tabLayout.selectTab(binding.tabLayout.getTabAt(binding.viewPager.currentItem))
            }
        }

        override fun onPageScrolled(
            position: Int,
            positionOffset: Float,
            positionOffsetPixels: Int
        ) {
            super.onPageScrolled(position, positionOffset, positionOffsetPixels)
            // The indicator tracks the swipe offset, and the selected tab text moves only once the
            // offset passes 0.7 of the way to the next page.
            binding.tabLayout.setScrollPosition(position, positionOffset, positionOffset > 0.7)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Both listeners are unhooked here, so neither can reach this view's binding after it is
        // destroyed.
        binding.viewPager.unregisterOnPageChangeCallback(pageChangeListener)
        binding.tabLayout.removeOnTabSelectedListener(this)
    }

    override fun onTabReselected(tab: TabLayout.Tab?) {
    }

    override fun onTabSelected(tab: TabLayout.Tab?) {
        if (tab == null) return
        // Jumps to the page without a scroll animation.
        binding.viewPager.setCurrentItem(tab.position, false)
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val activity = requireActivity()
        // Scoped to the activity, so the device list and finish request come from the same view
        // model instance as in other fragments of that activity.
        viewModel = ViewModelProvider(activity).get(AlarmViewModel::class.java)

        viewModel.deviceList.observe(viewLifecycleOwner) { list ->
            refreshView(list)
        }

        viewModel.finishRequest.observe(viewLifecycleOwner) { value ->
            onFinishRequested(value)
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun refreshView(devices: List<SDCardBean>?) {
        // Every device list update drops all old tabs and their fragments and builds them again.
        binding.tabLayout.removeAllTabs()
        val alarmBean = alarm

        // The built-in tab starts selected when there is no alarm or the alarm uses bellType 0.
        binding.tabLayout.addTab(createAllTab(), alarmBean == null || alarmBean.bellType == 0)

        val items = devices ?: emptyList()
        for (device in items) {
            // A null entry ends the loop, so no device after it gets a tab.
            if (device == null) break
            // Devices with type 3 or above get no tab.
            if (device.type >= 3) continue

            val selected = alarmBean != null &&
                alarmBean.bellType == 1 &&
                alarmBean.devIndex.toInt() == device.index

            binding.tabLayout.addTab(createDeviceTab(device), selected)
        }

        // With only the built-in tab, swiping is turned off and the tab bar is hidden.
        binding.viewPager.isUserInputEnabled = binding.tabLayout.tabCount > 1
        binding.tabLayout.visibility = if (binding.tabLayout.tabCount > 1) View.VISIBLE else View.GONE
        binding.viewPager.adapter?.notifyDataSetChanged()
    }

    companion object
}
