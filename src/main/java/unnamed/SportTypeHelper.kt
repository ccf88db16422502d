package unnamed

/**
 * One sport type: the mode number the watch runs it under, its name and its icon.
 */
class SportTypeInfo(
    private val type: Int,
    private val nameRes: Int,
    private val iconRes: Int,
    /**
     * A stationary sport has no steps and no distance to show.
     */
    val stationary: Boolean = false,
    /**
     * Its records are listed in the hi-ref row layout.
     */
    val hiRef: Boolean = false
) {
    fun type(): Int = type

    fun nameRes(): Int = nameRes

    fun iconRes(): Int = iconRes

    override fun toString(): String = "SportTypeInfo(type=$type)"
}

/**
 * The sport-type table and the state of the sport in progress.
 *
 * The types are the sport modes that have a real-time data adapter (the RealTimeSportsAdapter
 * subclasses), in ascending order; a page's "sport_index" is an index into this table.
 */
object SportTypeHelper {

    val logger: Logger.LogBuilder = Logger.tag("SportType")

    private val sportTypes: Array<SportTypeInfo> = arrayOf(
        SportTypeInfo(6, R.string.sport_type_6, R.drawable.sport_type_icon),
        SportTypeInfo(10, R.string.sport_type_10, R.drawable.sport_type_icon),
        SportTypeInfo(11, R.string.sport_type_11, R.drawable.sport_type_icon),
        SportTypeInfo(12, R.string.sport_type_12, R.drawable.sport_type_icon),
        SportTypeInfo(16, R.string.sport_type_16, R.drawable.sport_type_icon),
        SportTypeInfo(17, R.string.sport_type_17, R.drawable.sport_type_icon),
        SportTypeInfo(19, R.string.sport_type_19, R.drawable.sport_type_icon),
        SportTypeInfo(20, R.string.sport_type_20, R.drawable.sport_type_icon),
        SportTypeInfo(22, R.string.sport_type_22, R.drawable.sport_type_icon),
        SportTypeInfo(23, R.string.sport_type_23, R.drawable.sport_type_icon),
        SportTypeInfo(24, R.string.sport_type_24, R.drawable.sport_type_icon),
        SportTypeInfo(28, R.string.sport_type_28, R.drawable.sport_type_icon),
        SportTypeInfo(30, R.string.sport_type_30, R.drawable.sport_type_icon),
        SportTypeInfo(32, R.string.sport_type_32, R.drawable.sport_type_icon),
        SportTypeInfo(34, R.string.sport_type_34, R.drawable.sport_type_icon),
        SportTypeInfo(36, R.string.sport_type_36, R.drawable.sport_type_icon)
    )

    /**
     * Type of the sport in progress, or -1 when none runs.
     */
    @Volatile
    private var currentType = -1

    fun sportTypes(): Array<SportTypeInfo> = sportTypes

    /**
     * The type a sport page shows when it is given no index: the first of the table.
     */
    fun defaultSportType(): SportTypeInfo = sportTypes[0]

    /**
     * The entry of a type; a type the table does not hold gets the default entry.
     */
    operator fun get(type: Int): SportTypeInfo =
        sportTypes.firstOrNull { it.type() == type } ?: defaultSportType()

    fun isStationary(type: Int): Boolean = get(type).stationary

    fun isHiRefType(type: Int): Boolean = get(type).hiRef

    fun onSportStarted(type: Int) {
        logger.log(4, "onSportStarted : $type")
        currentType = type
    }

    fun onSportFinished() {
        logger.log(4, "onSportFinished : $currentType")
        currentType = -1
    }

    fun isSporting(): Boolean = currentType != -1

    /**
     * The watch's sport status: 1 start, 2 pause, 3 resume, 0 or 4 stop.
     */
    fun statusToString(status: Int): String = when (status) {
        1 -> "start"
        2 -> "pause"
        3 -> "resume"
        0, 4 -> "stop"
        else -> "unknown($status)"
    }
}
