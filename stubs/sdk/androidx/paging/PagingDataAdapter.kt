// Stand-in for AndroidX Paging's PagingDataAdapter: a RecyclerView adapter that loads the pages of
// the PagingData it is given, the first one at once (its rows replace the shown ones, compared with
// the item callback) and each next one when a row near the end is bound, and tells its load-state
// listeners how each load went.
package androidx.paging

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.channels.Channel

abstract class PagingDataAdapter<T : Any, VH : RecyclerView.ViewHolder>(
    private val diffCallback: DiffUtil.ItemCallback<T>,
) : RecyclerView.Adapter<VH>() {

    private var items: List<T> = emptyList()
    private var pagingData: PagingData<T>? = null
    private val appendRequests = Channel<Unit>(Channel.CONFLATED)
    private val listeners = mutableListOf<(CombinedLoadStates) -> Unit>()
    private var loadStates = CombinedLoadStates(LoadState.NotLoading(false), LoadState.NotLoading(false))

    /**
     * Shows the given generation: its first page in place of the shown rows, then its next pages
     * as they are asked for. Returns once the last page is in, or after a failed first page; a
     * newer generation cancels it (callers submit from collectLatest).
     */
    suspend fun submitData(pagingData: PagingData<T>) {
        this.pagingData = pagingData
        val pages = pagingData.pages
        while (appendRequests.tryReceive().isSuccess) Unit
        setLoadStates(LoadState.Loading, loadStates.append)
        when (val first = pages.next()) {
            is PagingSource.LoadResult.Page -> {
                val old = items
                val new = first.data
                items = new
                DiffUtil.calculateDiff(ItemDiff(old, new)).dispatchUpdatesTo(this)
                setLoadStates(LoadState.NotLoading(pages.endReached), LoadState.NotLoading(pages.endReached))
            }
            is PagingSource.LoadResult.Error -> {
                setLoadStates(LoadState.Error(first.throwable), loadStates.append)
                return
            }
        }
        while (!pages.endReached) {
            appendRequests.receive()
            setLoadStates(loadStates.refresh, LoadState.Loading)
            when (val next = pages.next()) {
                is PagingSource.LoadResult.Page -> {
                    val start = items.size
                    items = items + next.data
                    notifyItemRangeInserted(start, next.data.size)
                    setLoadStates(loadStates.refresh, LoadState.NotLoading(pages.endReached))
                }
                // The next bind near the end asks again.
                is PagingSource.LoadResult.Error -> setLoadStates(loadStates.refresh, LoadState.Error(next.throwable))
            }
            // Requests made while the page loaded are answered by the rows it added being bound.
            while (appendRequests.tryReceive().isSuccess) Unit
        }
    }

    /** Asks for a new generation from a new source; it arrives through the flow the data came from. */
    fun refresh() {
        pagingData?.refresh?.invoke()
    }

    /** The item at the position; binding a row within the prefetch distance of the end asks for the next page. */
    protected fun getItem(position: Int): T? {
        val config = pagingData?.pages?.config
        if (config != null && position >= items.size - config.prefetchDistance) {
            appendRequests.trySend(Unit)
        }
        return items.getOrNull(position)
    }

    override fun getItemCount(): Int = items.size

    /** The listener hears the current states at once and every change after. */
    fun addLoadStateListener(listener: (CombinedLoadStates) -> Unit) {
        listeners.add(listener)
        listener(loadStates)
    }

    private fun setLoadStates(refresh: LoadState, append: LoadState) {
        loadStates = CombinedLoadStates(refresh, append)
        listeners.toList().forEach { it(loadStates) }
    }

    private inner class ItemDiff(private val old: List<T>, private val new: List<T>) : DiffUtil.Callback() {
        override fun getOldListSize(): Int = old.size

        override fun getNewListSize(): Int = new.size

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
            diffCallback.areItemsTheSame(old[oldItemPosition], new[newItemPosition])

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
            diffCallback.areContentsTheSame(old[oldItemPosition], new[newItemPosition])
    }
}
