package unnamed

/**
 * Merges [right] into [left]. Each [ThreadContextElement] of [left] is merged with the element
 * under the same key in [right], or copied for the child when [isNewCoroutine] is set.
 */
fun mergeContexts(left: CoroutineContext2, right: CoroutineContext2, isNewCoroutine: Boolean): CoroutineContext2 {
    val leftHasElement = hasThreadElement(left)
    val rightHasElement = hasThreadElement(right)

    // With no thread elements on either side, a plain plus is enough and the fold is skipped.
    if (!leftHasElement && !rightHasElement) {
        return left.plus(right)
    }

    // Elements of right that no left element claims stay here and are appended after the merged
    // part.
    var remaining = right
    val merged = left.fold<CoroutineContext2>(EmptyContext) { result, element ->
        if (element !is ThreadContextElement) {
            result.plus(element)
        } else {
            val newElement = remaining.get(element.key)
            if (newElement == null) {
                // copy thread context to the child only if there is no related context in the right-hand side
                result.plus(if (isNewCoroutine) element.copyForChild() else element)
            } else {
                // Drop the matched key so the final plus does not add this element a second time.
                remaining = remaining.minusKey(element.key)
                // The right-hand side has the related context for this thread: merge it into the child
                result.plus(element.mergeForChild(newElement))
            }
        }
    }

    // Thread elements of right with no match on the left are always copied for the child, whatever
    // isNewCoroutine says.
    if (rightHasElement) {
        remaining = remaining.fold<CoroutineContext2>(EmptyContext) { result, element ->
            if (element is ThreadContextElement) result.plus(element.copyForChild()) else result.plus(element)
        }
    }
    return merged.plus(remaining)
}

/**
 * Debug name of the context; none is provided.
 */
fun contextName(context: CoroutineContext2): String? = null

/**
 * Whether [context] contains any [ThreadContextElement].
 */
fun hasThreadElement(context: CoroutineContext2): Boolean =
    context.fold(false) { accumulator, element -> accumulator || element is ThreadContextElement }

/**
 * Same as mergeContexts without copying left-side elements; the fold runs only when other holds a
 * thread element.
 */
fun CoroutineContext2.foldCopies(other: CoroutineContext2): CoroutineContext2 {
    if (!hasThreadElement(other)) {
        return this.plus(other)
    }
    return mergeContexts(this, other, false)
}

fun mergeWithDispatcher(scope: CoroutineScope2, context: CoroutineContext2): CoroutineContext2 {
    val merged = mergeContexts(scope.coroutineContext, context, true)
    // The default dispatcher is added only when no DispatchInterceptor is present and merged is
    // not that dispatcher itself.
    return if (merged !== Providers.defaultDispatcher() && merged.get(DispatchInterceptor.KEY) == null) {
        merged.plus(Providers.defaultDispatcher())
    } else {
        merged
    }
}

/**
 * Walks up the caller frames until an [UndispatchedCaller] is found; stops at a [DispatchedMarker].
 */
fun findUndispatchedCaller(chain: Chainable): UndispatchedCaller<*>? {
    var current: Chainable = chain

    while (true) {
        if (current is DispatchedMarker) {
            return null
        }

        // Steps up before testing, so chain itself is never returned; a null caller frame ends the
        // search.
        current = current.callerFrame ?: return null

        if (current is UndispatchedCaller<*>) {
            return current
        }
    }
}

/**
 * Stores [oldValue] for [context] in the undispatched caller of [continuation], if the context is marked for it.
 */
fun attachToUndispatchedCaller(continuation: Continuation2<*>, context: CoroutineContext2, oldValue: Any?): UndispatchedCaller<*>? {
    if (continuation !is Chainable) {
        return null
    }
    // Only contexts carrying UndispatchedMarker are saved; a null caller returns null and nothing
    // is stored.
    if (context.get(UndispatchedMarker.KEY) != null) {
        val caller = findUndispatchedCaller(continuation)
        caller?.saveThreadContext(context, oldValue)
        return caller
    }
    return null
}
