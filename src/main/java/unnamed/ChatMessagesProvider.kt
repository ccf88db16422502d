package unnamed

/**
 * Where the AI chat gets its texts.
 */
object ChatMessagesProvider {
    @JvmStatic
    fun get(): ChatMessages = ChatErrorMessages
}
