package unnamed

/**
 * Holder of the two data models that [ModelAccessors] hands out.
 */
interface ModelContainer {
    fun primaryModel(): PrimaryModel
    fun secondaryModel(): SecondaryModel
}

/** The primary data model of a [ModelContainer]. */
interface PrimaryModel

/** The secondary data model of a [ModelContainer]. */
interface SecondaryModel
