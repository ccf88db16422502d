/*
 * A Lazy whose value is published by an atomic compare-and-set on the volatile field b. Threads
 * that race on first access may each run the initializer, but only the first result stored wins
 * and every caller returns that result. After a successful store the initializer is dropped.
 * Serialization replaces the object with a SerializedLazy holding the value, which forces
 * initialization.
 */
package unnamed

import java.io.Serializable
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater

class SafeLazy<T>(initializer: () -> T) : Lazy<T>, Serializable {
    @Volatile
    private var initializer: (() -> T)? = initializer
    // Looked up by name through VALUE_UPDATER
    @Volatile
    private var b: Any? = UninitializedValue
    private val lock = this.b
    override val value: T
        get () {
            val valueRef = b
            val type = UninitializedValue
            if (valueRef !== type) {
                return valueRef as T
            }

            val initializerRef = initializer
            if (initializerRef != null) {
                val resultRef = initializerRef()
                if (VALUE_UPDATER.compareAndSet(this, type, resultRef)) {
                    initializer = null
                    return resultRef
                }
            }
            // This is reached when another thread won the compare-and-set or already cleared the
            // initializer, so b holds that thread's result.
            return b as T
        }
    override fun isInitialized(): Boolean {
        return b !== UninitializedValue
    }
    override fun toString(): String {
        return if (isInitialized()) value.toString() else "Lazy value not initialized yet."
    }
    private fun writeReplace(): Any {
        return SerializedLazy(value)
    }
    companion object {
        private val VALUE_UPDATER = AtomicReferenceFieldUpdater.newUpdater(SafeLazy::class.java, Any::class.java, "b")
    }
}
