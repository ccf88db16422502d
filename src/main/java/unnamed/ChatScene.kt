package unnamed

/**
 * What a dialogue asks the AI for: a normal chat, or a translation into [Translate.language].
 */
sealed class ChatScene {
    object Normal : ChatScene()

    data class Translate(val language: String) : ChatScene()
}
