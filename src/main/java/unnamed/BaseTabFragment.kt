/*
 * Base for pages with a tabbed title bar: after bindTabBar, each resume sets the title and wires
 * back, next (onPrimaryAction) and tab changes (onTabChanged).
 */
package unnamed

import android.view.View
import androidx.core.view.isVisible
import com.google.android.material.tabs.TabLayout

abstract class BaseTabFragment : BaseFragment5() {

    var binding: TabFragmentBinding? = null
    private var tabPosition = 1

    private var tabListener: TabLayout.OnTabSelectedListener? = null

    private fun initView() {
        // Without a bound bar nothing is wired, so bindTabBar must run before onResume.
        val binding = this.binding ?: return
        binding.titleText.text = getTitleText()
        binding.nextButton.setOnClickListener(::onNextClick)
        binding.backButton.setOnClickListener(::onBackClick)
        // Drops the listener added on an earlier resume, so each tab change is reported once.
        tabListener?.let { binding.tabLayout.removeOnTabSelectedListener(it) }
        binding.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                if (tab == null) return
                // Tab positions are shifted by two: tab 0 gives 2, so only the first tab shows the
                // next button.
                val pos = tab.position + 2
                onTabChanged(pos)
                binding.nextButton.isVisible = pos <= 2
                tabPosition = pos
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {}
            override fun onTabReselected(tab: TabLayout.Tab?) {}
        }.also { tabListener = it })
    }

    /** Takes the page's title bar with tabs; it is set up when the page resumes. */
    fun bindTabBar(tabBar: TabFragmentBinding) {
        binding = tabBar
    }

    private fun onBackClick(view: View) {
        // Back closes the whole activity.
        activity?.finish()
    }

    private fun onNextClick(view: View) {
        onPrimaryAction()
    }

    override fun onResume() {
        super.onResume()
        initView()
    }

    abstract fun onPrimaryAction()

    abstract fun onTabChanged(tabPosition: Int)

    abstract fun getTitleText(): String

    companion object
}
