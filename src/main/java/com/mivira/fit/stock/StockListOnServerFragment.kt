/*
 * Lists stocks from the view model's serverStockList, lets the user search by code, and opens
 * StockInfoFragment for a tapped row. onViewCreated builds the adapter and hooks an empty-view
 * observer to it. It then attaches the RecyclerView and subscribes to the LiveData, so that each
 * emission reaches setList and can update the empty view. Taps pass the stock code and
 * value_from_server as arguments to the detail screen.
 */
package com.mivira.fit.stock

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mivira.sdk.SdkManager
import com.mivira.sdk.bean.stock.StockInfo
import unnamed.BaseFragment
import unnamed.LayoutIds
import unnamed.ResourceIds2
import unnamed.ResultCallback
import unnamed.StockListOnServerBinding
import unnamed.Logger

class StockListOnServerFragment : BaseFragment() {
    lateinit var binding : StockListOnServerBinding
    lateinit var adapter: StockListAdapter
    val viewModel = SdkManager.instance.stockViewModel
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = StockListOnServerBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val stockAdapter = StockListAdapter()
        val emptyObserver = StockListEmptyObserver(stockAdapter, this);
        stockAdapter.registerAdapterDataObserver(emptyObserver)
        // Registering does not call the observer, so this call sets the empty view for the
        // adapter's initial empty state.
        emptyObserver.onChanged()
        adapter = stockAdapter
        binding.stockRv.run {
            // Inside run, a plain adapter refers to the RecyclerView's property, so the fragment's
            // field needs the qualified this.
            adapter = this@StockListOnServerFragment.adapter
            layoutManager = LinearLayoutManager(requireContext())
        }

        binding.searchBtn.setOnClickListener(::onSearchClick)
        viewModel.serverStockList
            .observe(viewLifecycleOwner, ::updateStockList)
    }

    /**
     * Declared inner so it can read itemClickListener, which is already set because property
     * initializers run at construction, before onViewCreated creates the adapter.
     */
    inner class StockListAdapter : unnamed.StockListAdapter(
        LayoutIds.stockItem,
        itemClickListener
    )

    private val itemClickListener = object : ResultCallback<StockInfo> {
        override fun onResult(info: StockInfo?) {
            // A null info or a missing gid leaves the screen unchanged.
            val code = info?.data?.gid ?: return
            NavHostFragment.findNavController(this@StockListOnServerFragment).navigate(
                ResourceIds2.toStockInfo, Bundle().apply {
                    putString("key_stock_code", code)
                    putString("key_from", "value_from_server")
                }
            )
        }

    }

    // Shows the empty view while the list has no items
    class StockListEmptyObserver(
        private val adapter: StockListAdapter,
        private val fragment: StockListOnServerFragment
    ) : RecyclerView.AdapterDataObserver() {
        /**
         * Only full-change notifications recompute the empty view's visibility here.
         */
        override fun onChanged() {
            super.onChanged()
            fragment.binding.emptyView.visibility = if (adapter.itemCount == 0) View.VISIBLE else View.GONE
        }
    }

    private fun onSearchClick(v: View) {
        val code = binding.searchEt.text?.toString() ?: ""
        // Blank input such as "   " is ignored; any resulting list arrives only through the
        // serverStockList observer.
        if (code.isBlank()) return
        viewModel.searchStock(code)
    }

    private fun updateStockList(list : List<StockInfo>?) {
        // A null emission leaves the current list in place.
        if (list == null) return
        Logger.tag("Stock").log(3, "收到服务器的股票代码列表 : $list")
        adapter.setList(list)
    }
}
