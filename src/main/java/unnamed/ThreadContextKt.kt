package unnamed

internal val NO_THREAD_ELEMENTS = bx3("NO_THREAD_ELEMENTS")

/*
 * Folds the context into 0 when it has no thread context elements,
 * into the element itself when it has exactly one,
 * and into the number of thread context elements otherwise.
 */
private val THREAD_COUNT_FOLD: (Any?, CoroutineContext.Element) -> Any? =
    { countOrElement, element ->
        if (element is ThreadContextElement<*>) {
            val count = countOrElement as? Int ?: 1
            if (count != 0) count + 1 else element
        } else {
            countOrElement
        }
    }

private val FIND_THREAD_ELEMENT_FOLD: (ThreadContextElement<*>?, CoroutineContext.Element) -> ThreadContextElement<*>? =
    { found, element ->
        found ?: (element as? ThreadContextElement<*>)
    }


private val APPLY_THREAD_CONTEXT_FOLD: (j14, CoroutineContext.Element) -> j14 =
    { state, element ->
        if (element is ThreadContextElement<*>) {
            state.a(element, element.updateThreadContext(state.a))
        }

        state
    }


/** Restores thread context that was previously updated by [updateThreadContext] */
internal fun CoroutineContext.restoreThreadContext(oldState: Any?) {
    if (oldState === NO_THREAD_ELEMENTS) return
    if (oldState is j14) {
        oldState.b(this)
    } else {
        @Suppress("UNCHECKED_CAST")
        (fold(null, FIND_THREAD_ELEMENT_FOLD) as ThreadContextElement<Any?>)
            .restoreThreadContext(this, oldState)
    }
}

/**
 * Returns 0 when the context has no thread context elements, the element itself when it has
 * exactly one, and the number of thread context elements otherwise.
 */
internal fun CoroutineContext.threadContextCount(): Any = fold(0, THREAD_COUNT_FOLD)!!

/**
 * Updates all thread context element by invoking their [updateThreadContext].
 * Returns the old state or [NO_THREAD_ELEMENTS] if there are no thread context elements.
 * If [countOrElement] is not known, pass `null` to have it automatically computed by counting
 * thread context elements.
 */
internal fun CoroutineContext.updateThreadContext(
    countOrElement: Any? // number of thread context elements or a thread element
): Any? {
    val count = if (countOrElement == null) threadContextCount() else countOrElement
    if (count == 0) return NO_THREAD_ELEMENTS
    return if (count is Int) // slow path -- go through slow fold and update
        fold(j14(this, count), APPLY_THREAD_CONTEXT_FOLD)
    else // fast path -- only one element to update, no need to fold
        @Suppress("UNCHECKED_CAST")
        (count as ThreadContextElement<Any?>).updateThreadContext(this)
}
