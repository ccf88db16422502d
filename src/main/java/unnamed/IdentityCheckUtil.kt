/*
 * Rethrows an OwnedException unless its owner is the same object (===) as reference.
 */
package unnamed

object IdentityCheckUtil {

    @JvmStatic
    fun throwIfNotIdentical(exception: OwnedException, reference: Any?) {
        val owner = exception.owner
        if (owner !== reference) {
            throw exception
        }
    }
}
