/*
 * Lists categories, each an Int key with a display name, and highlights the row whose key equals
 * the stored selection. Clicks come back from holders as adapter positions through
 * itemClickListener, which maps them to the pair handed to the caller's callback. Setting the list
 * or the selection rebinds every row.
 */
package unnamed

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

class CategoryAdapter(
    private val context: Context,
    private val categoryClickListener: ResultCallback<Pair<Int, String>>,
) : RecyclerView.Adapter<CategoryViewHolder>() {

    private var categories = arrayListOf<Pair<Int, String>>()

    /**
     * Holds a category key, the pair's first value, not a list index; -1 means no selection yet.
     */
    private var selectedPosition = -1

    private val selectedColor = Color.parseColor("#03b592")

    private val unselectedColor = Color.parseColor("#737373")

    private val itemClickListener = object : ResultCallback<Int?> {
        override fun onResult(result: Int?) {
            // Null or out-of-range positions, such as a stale click after the list shrank, are
            // ignored.
            val position = result ?: return
            val category = categories.getOrNull(position) ?: return
            categoryClickListener.onResult(category)
        }
    }

    fun getCategories() = categories

    fun getSelectedPosition() = selectedPosition

    @SuppressLint("NotifyDataSetChanged")
    fun setCategories(value: ArrayList<Pair<Int, String>>) {
        categories = value
        // Only applies while nothing is selected: the first pair's key becomes the selection, or 0
        // for an empty list.
        if (selectedPosition == -1) {
            selectedPosition = value.firstOrNull()?.first ?: 0
        }
        notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setSelectedPosition(value: Int) {
        selectedPosition = value
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_category, parent, false)
        return CategoryViewHolder(view, itemClickListener)
    }

    override fun getItemCount() = categories.size

    override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) {
        val category = categories.getOrNull(position) ?: return
        holder.getNameTv().text = category.second
        val selected = category.first == selectedPosition
        holder.itemView.isSelected = selected
        holder.getNameTv().setTextColor(if (selected) selectedColor else unselectedColor)
    }

}
