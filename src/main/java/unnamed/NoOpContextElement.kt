package unnamed

import kotlin.coroutines.CoroutineContext

/**
 * Coroutine context element that serves as its own key.
 */
object NoOpContextElement : CoroutineContext.Element, CoroutineContext.Key<NoOpContextElement> {
    /**
     * Returning itself as the key lets context[NoOpContextElement] find this element.
     */
    override val key: CoroutineContext.Key<*> get() = this
}
