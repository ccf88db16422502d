/*
 * Wraps Int, Long and Boolean primitives in their boxed object forms.
 */
package unnamed

fun boxInt(value: Int): java.lang.Integer = java.lang.Integer(value)

fun boxLong(value: Long): java.lang.Long = java.lang.Long(value)

fun boxBoolean(value: Boolean): Boolean? = value
