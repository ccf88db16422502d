package unnamed

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

/**
 * Pages of a tab bar inside a fragment; subclasses say how many there are and which fragment each
 * shows.
 */
abstract class TabPagerAdapter(fragment: Fragment) : FragmentStateAdapter(fragment)
