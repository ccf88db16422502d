package unnamed

import com.google.android.material.tabs.TabLayoutMediator

/**
 * The watch-face repository of one watch (arg "sn"), opened from the device tab's "More": the
 * market by style, the installed faces and the photo faces.
 */
class LocalWatchFaceFragment : AbstractWatchFaceListFragment() {

    override val pageFragments: Array<out BaseFragment3> by lazy {
        arrayOf(WatchFaceMarketFragment.newInstance(), InstalledWatchFaceFragment.create(), PhotoDiyFragment.newInstance())
    }

    override val pageInterceptor: FaceInterceptor? = null

    /** The tabs are named before the pages are attached, so the names come from here. */
    override fun initTabs() {
        val titles = intArrayOf(R.string.watch_face_market, R.string.watch_face_installed, R.string.watch_face_photo)
        TabLayoutMediator(binding.tabLayout, binding.vpWatchList, true) { tab, position ->
            tab.setText(titles[position])
        }.attach()
    }
}
