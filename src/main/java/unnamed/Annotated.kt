/*
 * Declares an interface for objects that expose their annotations.
 */
package unnamed

import java.lang.annotation.Annotation

interface Annotated {
    /**
     * 返回拥有的注解列表
     */
    fun getAnnotations(): List<Annotation>
}
