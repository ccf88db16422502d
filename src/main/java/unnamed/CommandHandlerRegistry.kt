package unnamed

/**
 * Registry mapping command types to their CommandHandler instances
 */
object CommandHandlerRegistry {
    
    // Map of command types to their corresponding handlers
    val handlers: Map<Byte, CommandHandler> = mapOf(
        3.toByte() to StatusHandler(),
        4.toByte() to SettingsHandler(),
        9.toByte() to NotificationHandler(),
        5.toByte() to SleepDataParser()
    )

    fun getHandler(type: Byte): CommandHandler? {
        return handlers[type]
    }

    object TypeChecker {
        fun isSupportedType(type: Int): Boolean {
            return type == 2 || type == 3
        }
    }
}
