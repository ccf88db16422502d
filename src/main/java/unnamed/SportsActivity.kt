package unnamed

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import com.mivira.sdk.sport.SportsViewModel

/**
 * The workout screen of the sport type in "RUNNING_TYPE", opened after the countdown or when the
 * watch starts a workout: the map following the phone's location over the workout's figures. The
 * workout starts with the watch as the screen opens; once it is saved the screen closes.
 */
class SportsActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val type = intent.getIntExtra("RUNNING_TYPE", -1)
        title = getString(SportTypeHelper[type].nameRes())
        setContentView(R.layout.activity_sports)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.sportsMapContainer, SportsMapFragment())
                .replace(R.id.sportsDataContainer, SportsDataFragment())
                .commit()
        }
        val viewModel = ViewModelProvider(this)[SportsViewModel::class.java]
        viewModel.sportsInfoLiveData().observe(this) { info ->
            val error = info.errorInfo ?: return@observe
            val message = if (error.code == 2) StringResourceIds.connectWatchFirst else R.string.sport_start_failed
            SportDialogs.showStartSportFailed(this, getString(message), true)
        }
        viewModel.saveResultLiveData().observe(this) { result ->
            when (result) {
                0 -> finish()
                -3 -> SportDialogs.showSportTooShortTip(this)
                else -> SportDialogs.showStartSportFailed(this, getString(R.string.sport_save_failed), true)
            }
        }
        viewModel.start(application, type)
    }
}
