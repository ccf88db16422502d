/*
 * The base for coroutine-backed lambdas that report their arity.
 */
package unnamed

import kotlin.coroutines.Continuation

abstract class LambdaImpl(override val arity: Int, completion: Continuation<Any?>?) :
    CoroutineFrame(completion),
    ArityFunction<Any?> {
    /**
     * Renders itself as a lambda only when there is no completion to resume.
     */
    override fun toString(): String =
        if (completion == null) LambdaRenderer.renderLambdaToString(this) else super.toString()
}
