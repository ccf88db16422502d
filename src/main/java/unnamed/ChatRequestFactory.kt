/*
 * Builds the POST requests that open a chat stream. buildRequest picks the endpoint from the
 * dialogue's own scene: Normal sends only the content to sendChatSse, and Translate also sends the
 * target language to translate. Both go through newPostRequest, which asks for an event-stream
 * response, tags the request with the dialogue id and adds a bearer token read when the request is
 * built.
 */
package unnamed

import okhttp3.FormBody
import okhttp3.Request

object ChatRequestFactory {

    fun buildRequest(chatDialogue: ChatDialogue): Request {
        // The when has no else branch, so it compiles only while these two cases cover every
        // ChatScene; a new subtype needs its own branch here.
        return when (val scene = chatDialogue.scene()) {
            is ChatScene.Normal -> {
                buildChatRequest(chatDialogue)
            }

            is ChatScene.Translate -> {
                buildTranslateRequest(scene, chatDialogue)
            }
        }
    }

    fun newPostRequest(url: String, eventId: String, body: FormBody): Request {
        return Request.Builder().url(url)
            .addHeader("Accept", "text/event-stream")
            .addHeader("eventId", eventId)
            .addHeader("Authorization", "Bearer ${TokenManager.getToken()}")
            .addHeader("User-type", "app")
            .addHeader("Accept-Language", "zh-CN")
            .post(body)
            .build()
    }

    /**
     * buildRequest reads the scene from the dialogue, not from this field; getScene falls back to
     * Normal when the field is unset or cleared.
     */
    private var scene: ChatScene? = null

    fun getScene(): ChatScene {
        return scene ?: ChatScene.Normal
    }

    fun setScene(scene: ChatScene) {
        this.scene = scene
    }

    fun clearScene() {
        this.scene = null
    }

    fun buildTranslateRequest(translate: ChatScene.Translate, chatDialogue: ChatDialogue): Request {
        val url = "${ServerConfig.BASE_URL}watch/app/chatai/translate"
        val id = chatDialogue.id().toString()
        val content = chatDialogue.content()
        val body = FormBody.Builder()
            .add("content", content)
            .add("language", translate.language)
            .build()
        return newPostRequest(url, id, body)
    }

    fun buildChatRequest(chatDialogue: ChatDialogue): Request {
        val url = "${ServerConfig.BASE_URL}watch/app/chatai/sendChatSse"
        val id = chatDialogue.id().toString()
        val content = chatDialogue.content()
        val body = FormBody.Builder()
            .add("content", content)
            .build()
        return newPostRequest(url, id, body)
    }
}
