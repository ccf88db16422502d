/*
 * Reflection descriptor for a variable, reporting const and lateinit status.
 */
package unnamed

interface VariableDescriptor<V> : ReflectCallable<V> {
    interface VariableDescriptorHolder<V> : ReflectFunction<V>

    fun isConst(): Boolean

    fun isLateinit(): Boolean
}
