package unnamed

/**
 * isSelected defaults to true and is the only var, so toggling it changes equals and hashCode.
 */
data class CardInfo(
    val type: Int,
    val serverType: ServerType,
    val name: Int,
    val icon: Int,
    var isSelected: Boolean = true,
)
