/*
 * Binds StockInfo rows in a BaseQuickAdapter list. Name, gid and dot are shown as plain text,
 * while the current price and rate are colored by sign. A click on the row root is passed to the
 * given callback. Missing nested fields become empty strings, which setColoredText shows as "--".
 */
package unnamed

import android.graphics.Color
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mivira.sdk.bean.stock.StockInfo

open class StockListAdapter(layoutResId: Int, private val itemClickListener: ResultCallback<StockInfo>) :
    BaseQuickAdapter<StockInfo, BaseViewHolder>(layoutResId) {

    override fun convert(holder: BaseViewHolder, item: StockInfo) {
        val stockName = item.data?.name ?: ""
        val gid = item.data?.gid ?: ""
        val dot = item.dapandata?.dot ?: ""
        val nowPic = item.dapandata?.nowPic ?: ""
        val rate = item.dapandata?.rate ?: ""
        val nowPiceView = holder.getView<TextView>(ResourceIds2.tvNowPrice)
        setColoredText(nowPiceView, nowPic)
        val rateView = holder.getView<TextView>(ResourceIds2.tvRate)
        setColoredText(rateView, rate)

        holder.setText(ResourceIds2.tvName, stockName)
        holder.setText(ResourceIds2.tvGid, gid)
        holder.setText(ResourceIds2.tvDot, dot)
        holder.getView<View>(ResourceIds2.itemRoot).setOnClickListener {
            itemClickListener.onResult(item)
        }
    }

    fun setColoredText(view: TextView, numStr: String) {
        val negative = isNegativeChange(numStr)
        // A leading minus makes the text green, and anything else, including an empty string,
        // makes it red; for example, "-1.2" is green and "0.5" is red.
        view.setTextColor(if (negative) Color.GREEN else Color.RED)
        view.text = if (numStr.isEmpty()) "--" else numStr
    }

    fun isNegativeChange(x: String): Boolean {
        return x.startsWith("-")
    }
}
