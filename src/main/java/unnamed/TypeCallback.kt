/*
 * A result callback that resolves its T from the subclass's generic supertype when constructed,
 * and returns it through getTypeToken. The start, progress and finish hooks are no-ops by default.
 */
package unnamed

import java.lang.reflect.Type

abstract class TypeCallback<T> {
    private val typeToken: Type

    init {
        typeToken = TypeUtils.resolveSuperTypeArgument(javaClass)
    }

    open fun onStart() {}

    abstract fun onSuccess(data: T)

    open fun onProgress(current: Long, total: Long) {}

    abstract fun onFailure(t: Throwable)

    open fun onFinish() {}

    fun getTypeToken(): Type {
        return typeToken
    }
}
