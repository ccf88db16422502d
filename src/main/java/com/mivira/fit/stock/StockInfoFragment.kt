/*
 * Shows one stock's details and lets the user add that stock through addToWatch. The stock code
 * and source come in as fragment arguments and are passed to the stock view model. The view
 * model's stockInfo LiveData drives bindStockInfo. The add button reads that same LiveData value,
 * calls addToWatch and then pops back to a fixed destination. When the view is torn down,
 * loadStock is called again with nulls.
 */
package com.mivira.fit.stock

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.fragment.NavHostFragment
import com.mivira.sdk.SdkManager
import com.mivira.sdk.bean.stock.StockInfo
import unnamed.BaseFragment
import unnamed.ResourceIds2
import unnamed.StartError
import unnamed.StockInfoBinding
import unnamed.Logger
import unnamed.StringResourceIds
import unnamed.ToastUtil

class StockInfoFragment : BaseFragment() {
    /**
     * Taken from SdkManager.instance rather than a ViewModelProvider, so it is not scoped to this
     * fragment's lifecycle.
     */
    val viewModel = SdkManager.instance.stockViewModel
    lateinit var binding : StockInfoBinding
    private var stockCode = ""
    /**
     * Used as-is when the key_from argument is absent; StockListOnServerFragment sends
     * value_from_server instead.
     */
    private var fromSource = "value_from_watch";
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = StockInfoBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewModel.loadStock(null, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        stockCode = arguments?.getString("key_stock_code") ?: ""
        fromSource = arguments?.getString("key_from") ?: "value_from_watch"
        Logger.tag("Stock").log(3, "股票详情页 code = $stockCode, from = $fromSource")
        viewModel.loadStock(stockCode, fromSource)
        viewModel.stockInfo.observe(viewLifecycleOwner, ::bindStockInfo)
        binding.addBtn.setOnClickListener(::onAddToWatchClick)
    }

    private fun bindStockInfo(info: StockInfo?) {
        if (info == null) return
        val name = info.data?.name ?: ""
        val code  = info.data?.gid ?: ""
        val point = info.dapandata?.dot ?: ""
        val num = info.dapandata?.nowPic ?: ""
        val percent = info.dapandata?.rate ?: ""
        // Negative values are shown in green, all others in red
        val numColor = if (num.startsWith("-")) {
            Color.GREEN
        } else {
            Color.RED
        }
        val percentColor = if (percent.startsWith("-")) {
            Color.GREEN
        } else {
            Color.RED
        }

        with(binding) {
            nameTv.text = name
            codeTv.text = code
            pointTv.text = point

            numTv.setTextColor(numColor)
            numTv.text = num.ifEmpty { "--" }

            percentTv.setTextColor(percentColor)
            percentTv.text = percent.ifEmpty { "--" }
        }

    }

    private fun onAddToWatchClick(view: View) {
        // Nothing happens until stockInfo holds a value.
        val info = viewModel.stockInfo.value ?: return
        try {
            viewModel.addToWatch(fromSource, info)
            // Reached only when addToWatch did not throw; the false argument keeps the popUpTarget
            // destination on the stack.
            NavHostFragment.findNavController(this).popBackStack(
                ResourceIds2.popUpTarget, false
            )
        } catch (e : Exception) {
            // Only a StartError with code 1 shows a toast, formatting stockLimitTip with 5; any
            // other exception is caught with no feedback.
            if (e is StartError && e.code == 1) {
                val msg = getString(StringResourceIds.stockLimitTip, 5)
                ToastUtil.show(requireContext(), msg)
            }
        }
    }

}
