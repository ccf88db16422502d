/*
 * Shows the watch's stock list in a RecyclerView, lets the user open a stock's detail screen or
 * remove it from the list, and links to an add-stock screen. Data comes as LiveData from the
 * shared stockViewModel, and each non-null emission replaces the adapter's contents. An
 * EmptyViewObserver on the adapter shows or hides the empty view when the data changes. The
 * adapter and binding are set in onCreateView and onViewCreated, so nothing may use them before
 * those have run.
 */
package com.mivira.fit.stock

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mivira.fit.R
import com.mivira.sdk.SdkManager
import com.mivira.sdk.bean.stock.StockInfo
import unnamed.Logger
import unnamed.BaseFragment
import unnamed.FragmentStockListOnWatchBinding
import unnamed.ResultCallback
import unnamed.StockListAdapter

class StockListOnWatchFragment : BaseFragment() {

    private lateinit var binding: FragmentStockListOnWatchBinding
    private lateinit var stockAdapter: StockListAdapter
    /**
     * Read from the SdkManager singleton when the fragment is constructed, so
     * SdkManager.initialize must already have run; otherwise the lateinit stockViewModel throws.
     */
    private val stockViewModel = SdkManager.getInstance().stockViewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout using ViewBinding
        binding = FragmentStockListOnWatchBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Initialize the stock adapter
        stockAdapter = WatchStockAdapter().apply {
            // Apply the empty view observer
            EmptyViewObserver(this, this@StockListOnWatchFragment).also {
                registerAdapterDataObserver(it)
                // The observer only reacts to later notifications, so this call sets the empty
                // view for the still-empty adapter straight away.
                it.onChanged() // Trigger the initial empty check
            }
        }
        binding.recyclerView.apply {
            adapter = stockAdapter
            layoutManager = LinearLayoutManager(requireContext())
        }

        binding.btnAddStock.setOnClickListener {
            NavHostFragment.findNavController(this).navigate(R.id.action_WatchStockFrag_to_AddStockFrag)
        }
        // Observe stock list changes using LiveData
        stockViewModel.getWatchStockList().observe(viewLifecycleOwner) { stockList ->
            stockList?.apply {
                Logger.tag("App").log(3, "收到手表端的股票代码列表 : " + this)
                stockAdapter.setList(this)
            }
        }
    }

    /**
     * Given to each row through the adapter. When it receives a StockInfo whose data.gid is
     * non-null, it opens the detail screen with that code and the from-watch marker; a null
     * result, data or gid does nothing.
     */
    private val stockClickListener = object : ResultCallback<StockInfo> {
        override fun onResult(result: StockInfo?) {
            result?.data?.gid?.apply code@{
                NavHostFragment.findNavController(this@StockListOnWatchFragment).navigate(
                    R.id.action_StockListFragment_to_StockDetailFragment,
                    Bundle().apply {
                        putString("key_stock_code", this@code)
                        putString("key_from", "value_from_watch")
                    }
                )
            }
        }
    }

    inner class WatchStockAdapter : StockListAdapter(
        R.layout.item_watch_stock,
        stockClickListener
    ) {
        override fun convert(holder: BaseViewHolder, item: StockInfo) {
            super.convert(holder, item)
            // Clicking R.id.b6, when the row has that view, asks the view model to remove this
            // row's gid. Nothing here changes the adapter itself.
            holder.getViewOrNull<View>(R.id.b6)?.setOnClickListener {
                item.data?.gid?.apply {
                    stockViewModel.removeWatchStock(this)
                }
            }
        }
    }


    /**
     * To show an empty view if the list is empty.
     */
    class EmptyViewObserver(
        private val adapter: WatchStockAdapter,
        private val fragment: StockListOnWatchFragment
    ) : RecyclerView.AdapterDataObserver() {
        override fun onChanged() {
            super.onChanged()
            // Reads fragment.binding directly, so this must only fire while the fragment's view
            // exists.
            fragment.binding.emptyView.isVisible = adapter.itemCount == 0
        }
    }
}
