/*
 * Screen states a view can show; only Error carries data, its message.
 */
package unnamed

sealed class UiState {
    object LoadingState : UiState()
    object SuccessState : UiState()
    object EmptyState : UiState()
    data class Error(val message: String) : UiState()
    object IdleState : UiState()
}
