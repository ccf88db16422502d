package unnamed

/**
 * Screens that handle their view model's events implement [Callback]; BaseDialogActivity then
 * forwards each event of its ViewEventViewModel to it.
 */
interface ViewEventHandler {

    interface Callback {
        fun onViewEvent(event: ViewEvent)
    }
}
