/*
 * Base for sports fragments whose RunningDataObserver turns each real-time running sample into
 * text on a RunningDataViewHolder. It uses mViewModel to compute derived values, so mViewModel
 * must be assigned before samples arrive.
 */
package unnamed

import androidx.lifecycle.Observer
import com.mivira.sdk.bean.sport.RunningRealData
import com.mivira.sdk.sport.SportsViewModel
import java.util.Locale

abstract class SportsBaseFragment:BaseFragment5() {
    lateinit var mViewModel:SportsViewModel

    inner class RunningDataObserver(private val viewHolder: RunningDataViewHolder) :
        Observer<RunningRealData> {
        override fun onChanged(realData: RunningRealData) {
            val data = mViewModel.calculate(realData)

            // Only index 0 (steps) and index 3 (distance) of the calculated values are used, and a
            // negative value is shown as "--".
            val steps = data.get(0)
            val distance=data.get(3)

            // Distance is divided by 1000 and shown with two decimals in the default locale, e.g.
            // 1234 becomes "1.23" km.
            viewHolder.distanceView().text = if (distance >= 0) String.format(
                Locale.getDefault(),
                "%.2f",
                distance / 1000f
            ) else "--"
            viewHolder.distanceUnitView().setText(R.string.unit_km)

            viewHolder.stepsView().text = if (steps >= 0) formatSteps(steps) else "--"

            // Calories come straight from the raw sample, not from the calculated values.
            viewHolder.caloriesView().text =
                String.format(Locale.getDefault(), "%.2f", realData.kcal)

            viewHolder.durationView().text = formatDuration(realData.duration)
        }
    }
}
