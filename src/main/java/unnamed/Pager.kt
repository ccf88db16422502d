package unnamed

/**
 * Builds a cold flow of paging data from the paging sources created by [pagingSourceFactory].
 */
public class Pager<Key : Any, Value : Any>(
    config: vq2,
    initialKey: Key?,
    remoteMediator: d83<Key, Value>?,
    pagingSourceFactory: () -> ar2<Key, Value>
) {
    /**
     * Convenience form without a remote mediator; initialKey defaults to null.
     */
    public constructor(
        config: vq2,
        initialKey: Key? = null,
        pagingSourceFactory: () -> ar2<Key, Value>
    ) : this(config, initialKey, null, pagingSourceFactory)

    /**
     * Built once per Pager. A vw3 factory is used through its create method; any other factory is
     * wrapped in a lambda that calls it.
     */
    public val flow: j11<wq2<Value>> = oq2(
        if (pagingSourceFactory is vw3<Key, Value>) {
            pagingSourceFactory::create
        } else {
            { pagingSourceFactory() }
        },
        initialKey,
        config,
        remoteMediator
    ).i()
}
