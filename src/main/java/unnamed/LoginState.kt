package unnamed

/**
 * States of the password login page. EmptyState shows the loading dialog, IdleState opens the
 * current route, ErrorState carries the message to show.
 */
sealed class LoginState {
    object EmptyState : LoginState()
    object LoadingState : LoginState()
    object SuccessState : LoginState()
    data class ErrorState(val message: String?) : LoginState()
    object IdleState : LoginState()
}
