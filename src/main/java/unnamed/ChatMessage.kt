package unnamed

/**
 * One message of the chat list: the dialogue it belongs to, who wrote it and its text (the AI's
 * text grows while its reply streams in).
 */
data class ChatMessage(val id: Int, val role: ChatRole, var text: String)
