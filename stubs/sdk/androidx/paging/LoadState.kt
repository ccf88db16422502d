// Stand-in for AndroidX Paging's LoadState and CombinedLoadStates: how the load of the first page
// (refresh) and of the next pages (append) went.
package androidx.paging

sealed class LoadState(val endOfPaginationReached: Boolean) {
    class NotLoading(endOfPaginationReached: Boolean) : LoadState(endOfPaginationReached) {
        override fun toString(): String = "NotLoading(endOfPaginationReached=$endOfPaginationReached)"
    }

    object Loading : LoadState(false) {
        override fun toString(): String = "Loading"
    }

    class Error(val error: Throwable) : LoadState(false) {
        override fun toString(): String = "Error(error=$error)"
    }
}

class CombinedLoadStates(val refresh: LoadState, val append: LoadState) {
    override fun toString(): String = "CombinedLoadStates(refresh=$refresh, append=$append)"
}
