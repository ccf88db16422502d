/*
 * Lambda-convertible test over a nullable string, returning true or false.
 */
package unnamed

fun interface StringPredicate {
    fun test(v: String?): Boolean
}
