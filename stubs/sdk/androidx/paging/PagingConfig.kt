// Stand-in for AndroidX Paging's PagingConfig (the paging library is not served by the registry
// this build reaches): how many items a page asks for, the first page included, and how close to
// the end of the shown list the next page is asked for.
package androidx.paging

class PagingConfig @JvmOverloads constructor(
    @JvmField val pageSize: Int,
    @JvmField val prefetchDistance: Int = pageSize,
    @JvmField val initialLoadSize: Int = pageSize * 3,
)
