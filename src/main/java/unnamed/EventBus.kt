package unnamed

/**
 * In-app events between screens and view models.
 */
class EventBus private constructor() {

    fun interface Listener {
        fun onEventReceived(bt: AppEvent)
    }

    companion object {
        private val instance = EventBus()

        @JvmStatic
        fun getInstance(): EventBus = instance
    }
}
