package unnamed

/**
 * An event sent through [EventBus].
 */
open class AppEvent
