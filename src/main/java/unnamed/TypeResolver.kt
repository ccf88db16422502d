/*
 * Finds the first generic type argument that a class passes to its direct superclass, e.g. Foo
 * extending Base<String> yields String.
 */
package unnamed

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

object TypeResolver {
    fun resolveSuperTypeArgument(subclass: Class<*>): Type {
        val superType = subclass.genericSuperclass
        // 父类不带泛型参数时，返回子类本身
        if (superType is Class<*>) {
            return subclass
        }
        val parameterized = superType as ParameterizedType
        // Only the first argument is returned, so Base<A, B> yields A.
        return parameterized.actualTypeArguments[0]
    }
}
