package unnamed

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

/** The pages of a ViewPager2 hosted by a fragment; subclasses give the pages. */
abstract class PageFragmentAdapter(fragment: Fragment) : FragmentStateAdapter(fragment)
