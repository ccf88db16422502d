package unnamed

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

object TypeUtils {

    /**
     * The first type argument of the nearest generic superclass of clazz (T of a callback
     * subclass), or Object when no superclass is generic.
     */
    fun resolveSuperTypeArgument(clazz: Class<*>): Type {
        var current: Class<*>? = clazz
        while (current != null && current != Any::class.java) {
            val superType = current.genericSuperclass
            if (superType is ParameterizedType) {
                return superType.actualTypeArguments[0]
            }
            current = current.superclass
        }
        return Any::class.java
    }
}
