/*
 * RecyclerView view holders for health summary cards, with one subclass per metric and a fixed
 * view type code for each: 0 empty, 2 heart rate, 3 sleep, 4 weight, 6 blood oxygen, 7 blood
 * pressure, 8 blood sugar and 12 women's health. Each bind logs the incoming entity under the
 * HealthDataUpdate tag and writes a formatted reading. It shows "--" when the entity is null or
 * its reading is missing or not positive. The shared init puts a click listener on every item
 * view, which reports the holder's current adapter position to the ResultCallback it was built
 * with.
 */
package unnamed

import android.util.Log
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.mivira.sdk.bean.health.womenhealth.WomenHealthData
import com.mivira.sdk.bean.ui.entity.BloodOxygenEntity
import com.mivira.sdk.bean.ui.entity.BloodPressureEntity
import com.mivira.sdk.bean.ui.entity.BloodSugarEntity
import com.mivira.sdk.bean.ui.entity.HeartRateEntity
import com.mivira.sdk.bean.ui.entity.SleepEntity
import com.mivira.sdk.bean.ui.entity.WeightEntity

/**
 * viewType is set by each subclass constructor rather than by the caller, and the listener is
 * private to the base, reached only through dispatchClick.
 */
sealed class HealthViewHolder(itemView: View, val viewType: Int, private val listener: ResultCallback<Int>) : RecyclerView.ViewHolder(itemView) {
    class EmptyViewHolder(itemView: View, listener: ResultCallback<Int>) : HealthViewHolder(itemView, 0, listener)
    class HeartRateViewHolder(
        itemView: View,
        listener: ResultCallback<Int>
    ) : HealthViewHolder(itemView, 2, listener) {
        /**
         * The item layout must contain this id; if it does not, the property initialiser fails
         * when the holder is built.
         */
        private val valueView: TextView = itemView.findViewById(ViewIds2.value_text)
        /**
         * Keeps at most the five latest positive readings, oldest first. It is never cleared in
         * bind, so readings build up across every position this reused holder is bound to.
         */
        private val recentValues = mutableListOf<Int>()

        fun bind(entity: HeartRateEntity?) {
            Logger.tag("HealthDataUpdate").log(Log.INFO, "心率更新UI -- $entity")
            // takeIf maps zero or negative readings to the same 0 as a null entity, so 0 is the
            // only "no data" case below.
            val value = entity?.lastHeartBeat?.takeIf { it > 0 } ?: 0
            valueView.text = if (value == 0) "--" else value.toString()
            if (value > 0) {
                // The oldest reading is dropped before the add, so the size never passes five:
                // with 70, 72, 75, 71 and 73 stored, a new 80 removes 70.
                if (recentValues.size >= 5) {
                    recentValues.removeAt(0)
                }
                recentValues.add(value)
            }
        }
    }

    class SleepViewHolder(itemView: View, listener: ResultCallback<Int>) : HealthViewHolder(itemView, 3, listener) {
        private val hoursView: TextView = itemView.findViewById(ViewIds2.hours_text)
        private val minutesView: TextView = itemView.findViewById(ViewIds2.minutes_text)

        fun bind(entity: SleepEntity?) {
            Logger.tag("HealthDataUpdate").log(Log.INFO, "睡眠更新UI -- $entity")
            val totalMinutes = entity?.totalSleepMinutes?.takeIf { it > 0 } ?: 0

            if (totalMinutes > 0) {
                // The split uses integer division; for example, 135 minutes gives 2 hours and 15
                // minutes.
                val hours = totalMinutes / 60
                val minutes = totalMinutes - (hours * 60)
                hoursView.text = hours.toString()
                minutesView.text = minutes.toString()
            } else {
                hoursView.text = "--"
                minutesView.text = "--"
            }
        }
    }

    class WeightViewHolder(itemView: View, listener: ResultCallback<Int>) : HealthViewHolder(itemView, 4, listener) {
        private val valueView: TextView = itemView.findViewById(ViewIds2.value_text)

        fun bind(entity: WeightEntity?) {
            Logger.tag("HealthDataUpdate").log(Log.INFO, "体重更新UI -- $entity")
            val value = entity?.weight?.takeIf { it > 0 } ?: 0.0f
            // toInt truncates the weight, so 65.8 is shown as "65".
            valueView.text = if (value == 0.0f) "--" else value.toInt().toString()
        }
    }

    class BloodPressureViewHolder(itemView: View, listener: ResultCallback<Int>) : HealthViewHolder(itemView, 7, listener) {
        private val valueView: TextView = itemView.findViewById(ViewIds2.value_text)

        fun bind(entity: BloodPressureEntity?) {
            Logger.tag("HealthDataUpdate").log(Log.INFO, "血压更新UI -- $entity")
            val pair = if (entity != null) {
                val low = entity.lowPressure?.takeIf { it > 0 }
                val high = entity.highPressure?.takeIf { it > 0 }
                // Both pressures must be positive, or the card shows "--".
                if (low != null && high != null) {
                    Pair(low, high)
                } else {
                    null
                }
            } else {
                null
            }

            // The high pressure comes first: high 120 and low 80 show as "120--80".
            valueView.text =
                if (pair == null) "--" else "${pair.second}--${pair.first}"
        }
    }

    class BloodSugarViewHolder(itemView: View, listener: ResultCallback<Int>) : HealthViewHolder(itemView, 8, listener) {
        private val valueView: TextView = itemView.findViewById(ViewIds2.value_text)

        fun bind(entity: BloodSugarEntity?) {
            Logger.tag("HealthDataUpdate").log(Log.INFO, "血糖更新UI -- $entity")
            val value = entity?.bloodSugarValue?.takeIf { it > 0 } ?: 0
            // The raw integer is divided by 10 as a float, so 56 shows as "5.6".
            valueView.text = if (value == 0) "--" else (value / 10.0f).toString()
        }
    }

    class BloodOxygenViewHolder(itemView: View, listener: ResultCallback<Int>) : HealthViewHolder(itemView, 6, listener) {
        private val valueView: TextView = itemView.findViewById(ViewIds2.value_text)

        fun bind(entity: BloodOxygenEntity?) {
            Logger.tag("HealthDataUpdate").log(Log.INFO, "血氧更新UI -- $entity")
            val value = entity?.bloodOxygen?.takeIf { it > 0 } ?: 0
            valueView.text = if (value == 0) "--" else value.toString()
        }
    }

    class WomenHealthViewHolder(itemView: View, listener: ResultCallback<Int>) : HealthViewHolder(itemView, 12, listener) {
        private val valueView: TextView = itemView.findViewById(ViewIds2.value_text)

        fun bind(data: WomenHealthData?) {
            Logger.tag("HealthDataUpdate").log(Log.INFO, "女性健康更新UI -- $data")
            val value = data?.period?.takeIf { it > 0 } ?: 0
            valueView.text = if (value == 0) "--" else value.toString()
        }
    }

    companion object {
        private fun dispatchClick(holder: HealthViewHolder, view: View) {
            // bindingAdapterPosition is RecyclerView.NO_POSITION (-1) when the holder is not
            // bound, and that value is passed on unchanged.
            holder.listener.onResult(holder.bindingAdapterPosition)
        }
    }

    /**
     * This runs in the base constructor, so every subclass gets the click wiring before its own
     * fields are initialised.
     */
    init {
        itemView.setOnClickListener { view -> dispatchClick(this, view) }
    }
}
