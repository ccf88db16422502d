package unnamed

/**
 * Store whose current state can be observed through [state].
 */
interface StatefulStore<Key : Any, out Value : Any> : f83<Key, Value> {

	/**
	 * Current state of this store.
	 */
	val state: dr3<kv1>

	/**
	 * Suspends until a result is available.
	 */
	suspend fun loadState(): d83.a
}
