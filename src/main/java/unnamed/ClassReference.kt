/*
 * Holds a Java class as a DeclarationContainer. Equality and hashing depend only on jClass, so
 * moduleName never affects them.
 */
package unnamed

class ClassReference(
    override val jClass: Class<*>,
    private val moduleName: String
) : DeclarationContainer {

    override fun equals(other: Any?) = other is ClassReference && jClass == other.jClass

    override fun hashCode() = jClass.hashCode()

    override fun toString() = "$jClass (Kotlin reflection is not available)"
}
