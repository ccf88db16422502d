package unnamed

/**
 * The women's health card's value: the cycle length as text, or empty when none is set.
 */
class WomenHealthCard {
    val itemType: Int = HealthCardType.WomenHealthCard.type

    var value: String = ""
        private set

    fun bindValue(value: String) {
        this.value = value
    }
}
