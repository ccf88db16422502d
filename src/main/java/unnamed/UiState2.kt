package unnamed

/**
 * Progress of a one-shot request: started, succeeded or failed.
 */
enum class UiState2 { Start, Success, Failure }
