/*
 * Describes a callable member that can be invoked by position or by a parameter map, and exposes
 * its signature, visibility and modifiers.
 */
package unnamed

/**
 * 可调用成员的反射描述：可调用，并带有参数、返回类型、可见性与修饰符信息。
 */
public interface ReflectCallable<out R> : Annotated {
    public fun call(vararg args: Any?): R

    public fun callBy(args: Map<Any, Any?>): R

    public val returnType: ReflectType

    public val parameters: List<Any>

    public val typeParameters: List<Any>

    public val visibility: ReflectVisibility?

    public val isFinal: Boolean

    public val isOpen: Boolean

    public val isAbstract: Boolean

    public val isSuspend: Boolean
}
