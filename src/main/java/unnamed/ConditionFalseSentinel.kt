/*
 * Exposes one shared marker object, which getConditionFalse returns on every call.
 */
package unnamed

private val CONDITION_FALSE_MARKER: Any = BracketedText("CONDITION_FALSE")

fun getConditionFalse(): Any = CONDITION_FALSE_MARKER
