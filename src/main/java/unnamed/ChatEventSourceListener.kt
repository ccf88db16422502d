/*
 * Turns the OkHttp server-sent-event callbacks for one ChatDialogue into ChatStreamCallback calls.
 * Each event's data is appended to the dialogue and passed on together with what appendText
 * returns. Closing appends one last empty chunk and then signals completion, while a failure
 * becomes an exception. Both closing and failure stamp ChatSseClient.lastEventTime, which preCheck
 * reads to space out the next stream.
 */
package unnamed

import android.util.Log

import okhttp3.Response
import okhttp3.sse.EventSource
import okhttp3.sse.EventSourceListener

import unnamed.ChatSseClient.ChatStreamCallback

class ChatEventSourceListener(
    private val callback: ChatStreamCallback?,
    private val chatDialogue: ChatDialogue,
    private val client: ChatSseClient
) : EventSourceListener() {


    override fun onOpen(eventSource: EventSource, response: Response) {
        super.onOpen(eventSource, response)
        ChatManager.logger().log(Log.DEBUG, "onOpen : $eventSource : $response")
        callback?.onStart2(chatDialogue)
    }

    override fun onEvent(eventSource: EventSource, id: String?, type: String?, data: String) {
        super.onEvent(eventSource, id, type, data)
        // Chunks made only of Latin letters, whitespace and dots get a trailing space
        val text = if (client.filterPattern.matches(data)) "$data " else data
        val result = chatDialogue.appendText(text, false)
        callback?.onData(chatDialogue, text, result)
    }

    override fun onClosed(eventSource: EventSource) {
        super.onClosed(eventSource)
        ChatSseClient.lastEventTime = System.currentTimeMillis()
        ChatManager.logger().log(Log.DEBUG, "onClosed : $eventSource")
        // The second argument is true only here, so the dialogue gets exactly one final append
        // before onComplete2.
        val result = chatDialogue.appendText("", true)
        callback?.onData(chatDialogue, "", result)
        callback?.onComplete2(chatDialogue)
    }

    override fun onFailure(eventSource: EventSource, throwable: Throwable?, response: Response?) {
        super.onFailure(eventSource, throwable, response)
        ChatSseClient.lastEventTime = System.currentTimeMillis()
        // Reading the body consumes it; this is null when there was no response.
        val responseText = response?.body?.string()
        ChatManager.logger().log(Log.DEBUG, "onFailure : $eventSource : $throwable : $response : $responseText")
        // A cancelled dialogue always reports StartError 13; otherwise a null or non-Exception
        // throwable is replaced by a generic Exception.
        val exception = if (chatDialogue.isCancelled()) {
            StartError(13, throwable?.message ?: "ai response cancelled")
        } else {
            throwable as? Exception ?: Exception("ai response failure")
        }
        callback?.onError2(chatDialogue, exception)
    }
}
