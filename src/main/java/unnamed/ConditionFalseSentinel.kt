package unnamed

private val CONDITION_FALSE_MARKER: Any = NamedMarker("CONDITION_FALSE")

fun getConditionFalse(): Any = CONDITION_FALSE_MARKER
