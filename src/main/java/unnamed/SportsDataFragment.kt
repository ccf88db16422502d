/*
 * Shows the live figures of the workout and drives it through the activity-scoped SportsViewModel,
 * so it shares the state the workout screen observes. Real-time data reaches the text views
 * through RunningDataObserver, which calls the view getters below; the workout status enables the
 * buttons and picks the pause button's label and action.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.mivira.sdk.sport.SportsViewModel

/**
 * The figures of the running workout, with its pause or resume and stop buttons.
 */
class SportsDataFragment : SportsBaseFragment(), RunningDataViewHolder {
    /**
     * Set in onCreateView so the view getters can find their text views; they must not be called
     * before it is set.
     */
    private lateinit var root: View

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        root = inflater.inflate(R.layout.fragment_sports_data, container, false)
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mViewModel = ViewModelProvider(requireActivity())[SportsViewModel::class.java]
        mViewModel.realDataLiveData().observe(viewLifecycleOwner, RunningDataObserver(this))
        val pauseButton = view.findViewById<Button>(R.id.sportsPauseButton)
        val stopButton = view.findViewById<Button>(R.id.sportsStopButton)
        // Both buttons work only while the workout is started, paused or resumed; at status 4, or
        // any other value, they stay disabled, so a stopped workout cannot be paused or stopped
        // again.
        mViewModel.sportsInfoLiveData().observe(viewLifecycleOwner) { info ->
            // 1 started, 2 paused, 3 resumed, 4 stopped
            pauseButton.isEnabled = info.status in 1..3
            stopButton.isEnabled = info.status in 1..3
            pauseButton.setText(if (info.status == 2) R.string.sport_resume else R.string.sport_pause)
        }
        pauseButton.setOnClickListener {
            // The action follows the current status rather than the label: status 2 resumes, and
            // any other status, including no status yet, pauses.
            if (mViewModel.sportsInfoLiveData().value?.status == 2) mViewModel.resume() else mViewModel.pause()
        }
        stopButton.setOnClickListener { mViewModel.stop() }
    }

    override fun distanceView(): TextView = root.findViewById(R.id.sportsDistance)

    override fun distanceUnitView(): TextView = root.findViewById(R.id.sportsDistanceUnit)

    override fun stepsView(): TextView = root.findViewById(R.id.sportsSteps)

    override fun caloriesView(): TextView = root.findViewById(R.id.sportsCalories)

    override fun durationView(): TextView = root.findViewById(R.id.sportsDuration)
}
