package unnamed

/**
 * Which message list a dialogue's messages go to.
 */
sealed class MessageListType {
    /** The conversation the chat page shows. */
    object UserList : MessageListType()

    object AiList : MessageListType()
}
