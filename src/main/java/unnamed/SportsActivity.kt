package unnamed

import android.os.Bundle

/**
 * The workout screen of the sport type in "RUNNING_TYPE", opened after the countdown or when the
 * watch starts a workout.
 */
class SportsActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val sportType = SportTypeHelper[intent.getIntExtra("RUNNING_TYPE", -1)]
        title = getString(sportType.nameRes())
    }
}
