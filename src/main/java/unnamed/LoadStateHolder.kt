/*
 * Holds one paging LoadState for each LoadType: refresh, prepend and append. getState and setState
 * map a LoadType to its field. snapshot packs all three into a ViewState, and restore copies a
 * ViewState back into the fields.
 */
package unnamed

import androidx.paging.LoadState
import androidx.paging.LoadType

internal class LoadStateHolder {
    /**
     * The false argument is endOfPaginationReached, so no direction starts out as finished.
     */
    var refreshState: LoadState = LoadState.NotLoading(false)
    var prependState: LoadState = LoadState.NotLoading(false)
    var appendState: LoadState = LoadState.NotLoading(false)

    fun getState(loadType: LoadType): LoadState {
        return when (loadType) {
            LoadType.REFRESH -> refreshState
            LoadType.APPEND -> appendState
            LoadType.PREPEND -> prependState
        }
    }

    fun restore(states: ViewState) {
        refreshState = states.refresh
        appendState = states.append
        prependState = states.prepend
    }

    fun setState(type: LoadType, state: LoadState) {
        when (type) {
            LoadType.REFRESH -> refreshState = state
            LoadType.APPEND -> appendState = state
            LoadType.PREPEND -> prependState = state
        }
    }

    /**
     * Takes a snapshot of the current states.
     */
    fun snapshot(): ViewState {
        return ViewState(
            refreshState,
            prependState,
            appendState
        )
    }

}
