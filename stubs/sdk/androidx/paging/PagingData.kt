// Stand-in for AndroidX Paging's PagingData: one generation of a paged list, that is one paging
// source read from its first page on. The adapter given it loads the pages; its refresh asks the
// fetcher that made it for the next generation, from a new source.
package androidx.paging

class PagingData<T : Any> internal constructor(
    internal val pages: PageLoader<*, T>,
    internal val refresh: () -> Unit,
)

/** Reads a source page after page: the first from the initial key, each next one from the key the last page gave. */
internal class PageLoader<Key : Any, Value : Any>(
    private val source: PagingSource<Key, Value>,
    private var nextKey: Key?,
    val config: PagingConfig,
) {
    private var firstLoaded = false

    var endReached = false
        private set

    suspend fun next(): PagingSource.LoadResult<Key, Value> {
        val loadSize = if (firstLoaded) config.pageSize else config.initialLoadSize
        val result = source.load(PagingSource.LoadParams(nextKey, loadSize))
        if (result is PagingSource.LoadResult.Page) {
            firstLoaded = true
            nextKey = result.nextKey
            endReached = result.nextKey == null
        }
        return result
    }
}
