/*
 * A deferred call to send for one dialogue that skips preCheck.
 */
package unnamed

class RetryRunnable(
    private val client: ChatSseClient,
    private val chatDialogue: ChatDialogue) : Runnable {

    override fun run() {
        client.send(chatDialogue)
    }
}
