package unnamed

import android.widget.TextView

/**
 * The views that show a running workout's figures.
 */
interface RunningDataViewHolder {
    fun distanceView(): TextView
    fun distanceUnitView(): TextView
    fun stepsView(): TextView
    fun caloriesView(): TextView
    fun durationView(): TextView
}
