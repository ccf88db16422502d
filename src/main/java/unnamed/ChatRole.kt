package unnamed

/**
 * Who wrote a chat message: the user (Me) or the AI assistant (Other).
 */
enum class ChatRole {
    Me,
    Other
}
