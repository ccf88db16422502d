/*
 * Starts a chat stream in two steps: preCheck asks the chat API to check the dialogue's
 * chatNumber, and on success send opens an SSE connection through a factory created on first use.
 * Outcomes reach the dialogue's own callback, check failures are turned into exceptions, and a
 * cancelled dialogue gets StartError 13. lastEventTime is shared by all instances and set by the
 * listener, and it keeps a gap of about 3 s between streams by deferring send through
 * RetryRunnable on the main handler.
 */
package unnamed

import android.util.Log

import com.jieli.component.utils.HandlerManager

import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

import okhttp3.sse.EventSource
import okhttp3.sse.EventSources

class ChatSseClient : BaseClient() {

    companion object {
        /**
         * Starting at 0 means the first check after launch always sends at once.
         */
        var lastEventTime: Long = 0
    }

    interface ChatStreamCallback {
        fun onStart2(chatDialogue: ChatDialogue)
        fun onData(chatDialogue: ChatDialogue, data: String, text: String?)
        fun onError2(chatDialogue: ChatDialogue, error: Exception?)
        fun onComplete2(chatDialogue: ChatDialogue)
    }

    private var eventSourceFactory: EventSource.Factory? = null
    /**
     * Read by ChatEventSourceListener for each incoming chunk.
     */
    val filterPattern = Regex("[a-zA-Z\\s.]+")

    override fun preCheck(chatDialogue: ChatDialogue) {
        val chatNumber = chatDialogue.chatNumber()
        ApiClient.createChatApi().checkChatNumber(chatNumber).enqueue(object : ApiCallback<Any?>("Chat预检查") {

            override fun onSuccess(bean: Any?) {
                ChatManager.logger().log(Log.DEBUG, "$name success $bean")
                // A stream started within 3 s of the previous one ending is delayed by 3 s
                if (System.currentTimeMillis() - lastEventTime > 3000L) {
                    send(chatDialogue)
                } else {
                    // Example: a stream ended at 10,000 ms and the check succeeds at 11,500 ms;
                    // the gap of 1,500 is not over 3,000, so send runs a full 3 s later, without
                    // checking the gap again.
                    HandlerManager.getInstance()
                        .getMainHandler()
                        .postDelayed(RetryRunnable(this@ChatSseClient, chatDialogue), 3000L)
                }
            }

            override fun onHttpError(code: Int, msg: String?) {
                ChatManager.logger().log(Log.DEBUG, "$name onHttpFailed : $code : $msg")
                val m = msg ?: ""
                // Codes -2, -3 and -4 become message-less java.net exceptions; any other code
                // keeps its value and message in a StartError.
                val exception = when (code) {
                    -2 -> {
                        ConnectException()
                    }

                    -3 -> {
                        SocketTimeoutException()
                    }

                    -4 -> {
                        UnknownHostException()
                    }

                    else -> {
                        StartError(code, m)
                    }
                }
                chatDialogue.callback()?.onError2(chatDialogue, exception)
            }

            override fun onServerError(code: Int, msg: String?) {
                ChatManager.logger().log(Log.DEBUG, "$name onServerFailed : $code : $msg")
                val m = msg ?: ""
                chatDialogue.callback()?.onError2(
                    chatDialogue,
                    StartError(code, m)
                )
            }

        })
    }

    fun send(
        chatDialogue: ChatDialogue
    ) {
        val okHttpClient = ApiClient.getChatClient()
        // Only the client from the first call is bound into the factory, and later calls reuse it.
        if (eventSourceFactory == null) {
            eventSourceFactory = EventSources.createFactory(okHttpClient)
        }
        val callback = chatDialogue.callback()
        // Also reached after a delayed retry, so a dialogue cancelled while waiting opens no
        // connection.
        if (chatDialogue.isCancelled()) {
            callback?.onError2(chatDialogue, StartError(13, "任务已取消"))
            return
        }
        val eventSourceListener = ChatEventSourceListener(callback, chatDialogue, this)
        val eventSource = eventSourceFactory?.newEventSource(ChatRequestFactory.buildRequest(chatDialogue), eventSourceListener)
        // The dialogue keeps the live EventSource.
        chatDialogue.setEventSource(eventSource)
    }
}
