package unnamed

import androidx.paging.PageFetcher
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.PagingSource
import androidx.paging.RemoteMediator
import androidx.paging.SuspendingPagingSourceFactory
import kotlinx.coroutines.flow.Flow

/**
 * Builds a cold flow of paging data from the paging sources created by [pagingSourceFactory].
 */
public class Pager<Key : Any, Value : Any>(
    config: PagingConfig,
    initialKey: Key?,
    remoteMediator: RemoteMediator<Key, Value>?,
    pagingSourceFactory: () -> PagingSource<Key, Value>
) {
    /**
     * Convenience form without a remote mediator; initialKey defaults to null.
     */
    public constructor(
        config: PagingConfig,
        initialKey: Key? = null,
        pagingSourceFactory: () -> PagingSource<Key, Value>
    ) : this(config, initialKey, null, pagingSourceFactory)

    /**
     * Built once per Pager. A SuspendingPagingSourceFactory is used through its create method; any
     * other factory is wrapped in a lambda that calls it.
     */
    public val flow: Flow<PagingData<Value>> = PageFetcher(
        if (pagingSourceFactory is SuspendingPagingSourceFactory<Key, Value>) {
            pagingSourceFactory::create
        } else {
            { pagingSourceFactory() }
        },
        initialKey,
        config,
        remoteMediator
    ).flow
}
