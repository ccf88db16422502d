package unnamed

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mivira.sdk.bean.ui.sport.SportRecordDetail
import java.util.Locale

/**
 * One sport record row of a month's list: the sport's icon, start time, distance in the user's
 * unit, duration and calories. A tap goes to the listener with the row's position.
 */
open class ChildViewHolder(itemView: View, listener: ChildClickListener) : RecyclerView.ViewHolder(itemView) {
    private val iconView: ImageView = itemView.findViewById(R.id.recordIcon)
    private val timeView: TextView = itemView.findViewById(R.id.recordTime)
    private val distanceView: TextView = itemView.findViewById(R.id.recordDistance)
    private val durationView: TextView = itemView.findViewById(R.id.recordDuration)
    private val caloriesView: TextView = itemView.findViewById(R.id.recordCalories)

    init {
        itemView.setOnClickListener { listener.onChildClick(this, absoluteAdapterPosition) }
    }

    /**
     * The distance is stored in m and shown in km or miles with two decimals, e.g. 5234 m as
     * "5.23 km".
     */
    fun bind(record: SportRecordDetail, sportType: SportTypeInfo, converter: MeasureUnits, unitNameRes: Int) {
        iconView.setImageResource(sportType.iconRes())
        timeView.text = record.getStartTime()
        val distance = String.format(Locale.CHINA, "%.2f", converter.toUnit(record.getDistance() / 1000.0))
        distanceView.text = "$distance ${itemView.context.getString(unitNameRes)}"
        durationView.text = DateFormatter.formatDuration(record.getDuration())
        caloriesView.text = record.getCalories().toString()
    }
}
