package unnamed

/**
 * A client that sends a dialogue to the AI. The check comes first; the client sends the dialogue
 * when it passes and reports to the dialogue's callback when it does not.
 */
abstract class BaseClient {
    abstract fun preCheck(chatDialogue: ChatDialogue)
}
