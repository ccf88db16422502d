/*
 * Shows health summary cards in a RecyclerView, one row per HealthCardType in items. Each card
 * kind has one data slot, filled through its setter. onCreateViewHolder picks the holder class
 * from the card's numeric type, and binding picks the slot by holder class. The setters do not
 * notify, so new data shows only after a rebind, such as the full refresh updateItems does after
 * replacing the list. Clicks arrive as an index into items and are mapped back to their card for
 * the listener.
 */
package unnamed

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.mivira.sdk.bean.health.womenhealth.WomenHealthData
import com.mivira.sdk.bean.ui.entity.BloodOxygenEntity
import com.mivira.sdk.bean.ui.entity.BloodPressureEntity
import com.mivira.sdk.bean.ui.entity.BloodSugarEntity
import com.mivira.sdk.bean.ui.entity.HeartRateEntity
import com.mivira.sdk.bean.ui.entity.SleepEntity
import com.mivira.sdk.bean.ui.entity.WeightEntity
import unnamed.HealthViewHolder.BloodOxygenViewHolder
import unnamed.HealthViewHolder.BloodPressureViewHolder
import unnamed.HealthViewHolder.BloodSugarViewHolder
import unnamed.HealthViewHolder.EmptyViewHolder
import unnamed.HealthViewHolder.HeartRateViewHolder
import unnamed.HealthViewHolder.SleepViewHolder
import unnamed.HealthViewHolder.WeightViewHolder
import unnamed.HealthViewHolder.WomenHealthViewHolder
import java.util.ArrayList

class HealthDataAdapter(
    val listener: ResultCallback<HealthCardType>?
) : RecyclerView.Adapter<HealthViewHolder>() {

    /**
     * One slot per card kind; every row of that kind binds the same value, and null is passed on
     * to the holder unchanged.
     */
    private var heartRate: HeartRateEntity? = null
    private var sleep: SleepEntity? = null
    private var bloodPressure: BloodPressureEntity? = null
    private var bloodSugar: BloodSugarEntity? = null
    private var bloodOxygen: BloodOxygenEntity? = null
    private var weight: WeightEntity? = null
    private var womenHealth: WomenHealthData? = null
    fun setHeartRate(data: HeartRateEntity?) {
        heartRate = data
    }

    fun setSleep(data: SleepEntity?) {
        sleep = data
    }

    fun setBloodPressure(data: BloodPressureEntity?) {
        bloodPressure = data
    }

    fun setBloodSugar(data: BloodSugarEntity?) {
        bloodSugar = data
    }

    fun setBloodOxygen(data: BloodOxygenEntity?) {
        bloodOxygen = data
    }

    fun setWeight(data: WeightEntity?) {
        weight = data
    }

    fun setWomenHealth(data: WomenHealthData?) {
        womenHealth = data
    }

    private val clickListener = object : ResultCallback<Int> {
        override fun onResult(result: Int?) {
            result?.let {
                // A null or out-of-range index is dropped without calling the listener.
                val card = items.getOrNull(it)?:return
                listener?.onResult(card)
            }
        }
    }
    @SuppressLint("NotifyDataSetChanged")
    fun updateItems(newList: List<HealthCardType>) {
        // Copies newList, so later changes to the caller's list do not affect the rows.
        items.clear()
        items.addAll(newList)
        notifyDataSetChanged()
    }

    val items = ArrayList<HealthCardType>()
    override fun onBindViewHolder(holder: HealthViewHolder, position: Int) {
        when (holder) {
            is HeartRateViewHolder -> holder.bind(heartRate)
            is SleepViewHolder -> holder.bind(sleep)
            is BloodPressureViewHolder -> holder.bind(bloodPressure)
            is BloodSugarViewHolder -> holder.bind(bloodSugar)
            is BloodOxygenViewHolder -> holder.bind(bloodOxygen)
            is WeightViewHolder -> holder.bind(weight)
            is WomenHealthViewHolder -> holder.bind(womenHealth)
            else -> {}
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): HealthViewHolder {
        // 根据 viewType 创建不同的 ViewHolder
        val inflater = LayoutInflater.from(parent.context)
        // The layout comes from the first card in items with this type, falling back to the
        // NoneCard layout when none matches.
        val view = inflater.inflate(items.firstOrNull { it.type == viewType }?.layoutRes?:HealthCardType.NoneCard.layoutRes, parent, false)

        return when (viewType) {
            // Type codes map to holders here; for example, 2 yields HeartRateViewHolder, which
            // onBindViewHolder feeds heartRate. Any unlisted code gets EmptyViewHolder, which
            // binding leaves untouched.
            2 -> HeartRateViewHolder(view, clickListener)
            3 -> SleepViewHolder(view, clickListener)
            7 -> BloodPressureViewHolder(view, clickListener)
            8 -> BloodSugarViewHolder(view, clickListener)
            6  -> BloodOxygenViewHolder(view, clickListener)
            4 -> WeightViewHolder(view, clickListener)
            12 -> WomenHealthViewHolder(view, clickListener)
            else -> EmptyViewHolder(view, clickListener)
        }
    }

    override fun getItemCount() = items.size

    override fun getItemViewType(position: Int): Int {
        // 返回当前位置的健康数据类型
        return items[position].type
    }

    override fun getItemId(position: Int): Long {
        // The type doubles as the id, so two cards of the same type in items would share an id.
        return items[position].type.toLong() // 使用健康类型的ID作为item的唯一标识
    }
}
