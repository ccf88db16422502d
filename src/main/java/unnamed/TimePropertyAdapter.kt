/*
 * Rows follow the enum's declaration order, one per BloodSugarTimeProperty value. Each row is
 * labelled through BloodSugarTimeMapper and marked selected when it equals selectedProperty.
 */
package unnamed

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mivira.sdk.bean.health.BloodSugarTimeProperty

/**
 * The time properties of a blood-sugar reading, one selected (Ordinary at first). A tap is handed
 * to the callback, which selects it.
 */
class TimePropertyAdapter(
    private val context: Context,
    private val callback: ResultCallback<TimePropertySelection?>
) : RecyclerView.Adapter<TimePropertyAdapter.ViewHolder>() {

    /**
     * Position i shows the i-th declared constant, so reordering the enum reorders the list.
     */
    private val properties = BloodSugarTimeProperty.values()

    var selectedProperty: BloodSugarTimeProperty = BloodSugarTimeProperty.Ordinary
        private set

    fun select(property: BloodSugarTimeProperty) {
        selectedProperty = property
        // Every row is rebound, so the old row loses its selected state and the new one gains it.
        notifyDataSetChanged()
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val label: TextView = itemView.findViewById(R.id.tvTimeProperty)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_time_property, parent, false))

    override fun getItemCount(): Int = properties.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val property = properties[position]
        holder.label.setText(BloodSugarTimeMapper.getTimeLabelRes(property))
        holder.label.isSelected = property == selectedProperty
        // The tap does not change selectedProperty. Until the owner calls select, the highlight
        // stays where it was.
        holder.itemView.setOnClickListener { callback.onResult(TimePropertySelection(property)) }
    }
}
