package unnamed

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.jieli.healthaide.ui.ContentActivity

/**
 * Opens the device tab's function pages in ContentActivity on behalf of the given fragment.
 */
class FragmentStarter(val fragment: Fragment) {

    /** Firmware upgrade of the watch with this sn and mac. */
    fun startOta(sn: String, mac: String) {
        val bundle = Bundle().apply {
            putString("sn", sn)
            putString("mac", mac)
        }
        start(OtaUpgradeFragment::class.java, bundle)
    }

    /** The watch's health settings. */
    fun startHealth() = start(HealthDeviceFragment::class.java)

    fun startAlarm() = start(AlarmTabsFragment::class.java)

    /** The pages of the remaining functions (named here until their pages are in the build). */
    fun startMore() = start(MORE_FUNCTION_PAGE)

    /** Which apps' notifications reach the watch. */
    fun startNotifyMessage() = start(NOTIFY_MESSAGE_PAGE)

    private fun start(page: Class<*>, bundle: Bundle? = null) = start(page.canonicalName, bundle)

    private fun start(pageName: String?, bundle: Bundle? = null) {
        val context = fragment.context ?: return
        ContentActivity.startContentActivity(context, pageName, bundle)
    }

    companion object {
        const val MORE_FUNCTION_PAGE = "unnamed.MoreFunctionFragment"
        const val NOTIFY_MESSAGE_PAGE = "unnamed.NotifyMessageFragment"
        const val LOCAL_WATCH_FACE_PAGE = "unnamed.LocalWatchFaceFragment"
        const val MAP_NAVIGATION_PAGE = "unnamed.MapNavigationFragment"
        const val WALLET_PAGE = "unnamed.WalletFragment"
        const val CARD_HOLDER_PAGE = "unnamed.CardHolderFragment"
    }
}
