package unnamed

import android.os.Bundle

/**
 * The main screen the launcher opens for a logged-in user: the health, sport, device and mine
 * tabs, in the order of the bottom navigation's items.
 */
class MainTabActivity : BaseMainTabActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The signed-in user's geofence alarms come through the server's web socket.
        GeofenceSocket.connect()
    }

    /**
     * Created once, so the pager's adapter hands out the same page instances for the activity's
     * life.
     */
    override val tabPages: Array<BaseFragment5> by lazy {
        arrayOf(
            HealthFragment.create(),
            StartSportFragment(),
            DeviceWatchFragment.create(),
            MineFragment.newInstance()
        )
    }
}
