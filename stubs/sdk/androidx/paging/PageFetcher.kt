// Stand-in for AndroidX Paging's PageFetcher, the flow behind Pager: a new PagingData from a new
// paging source at the start, and again each time the last one is refreshed. A remote mediator is
// not run here (the app passes none).
package androidx.paging

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class PageFetcher<Key : Any, Value : Any>(
    private val pagingSourceFactory: suspend () -> PagingSource<Key, Value>,
    private val initialKey: Key?,
    private val config: PagingConfig,
    @Suppress("UNUSED_PARAMETER") remoteMediator: RemoteMediator<Key, Value>?,
) {
    val flow: Flow<PagingData<Value>> = flow {
        while (true) {
            val refreshed = CompletableDeferred<Unit>()
            val pages = PageLoader(pagingSourceFactory(), initialKey, config)
            emit(PagingData(pages) { refreshed.complete(Unit) })
            refreshed.await()
        }
    }
}

/** Stand-in for AndroidX Paging's RemoteMediator: a type only, see PageFetcher. */
abstract class RemoteMediator<Key : Any, Value : Any>

/** Stand-in for AndroidX Paging's SuspendingPagingSourceFactory: makes the sources on the given dispatcher. */
class SuspendingPagingSourceFactory<Key : Any, Value : Any>(
    private val dispatcher: kotlinx.coroutines.CoroutineDispatcher,
    private val delegate: () -> PagingSource<Key, Value>,
) : () -> PagingSource<Key, Value> {
    suspend fun create(): PagingSource<Key, Value> = kotlinx.coroutines.withContext(dispatcher) { delegate() }

    override fun invoke(): PagingSource<Key, Value> = delegate()
}
