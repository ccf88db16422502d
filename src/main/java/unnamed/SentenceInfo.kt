/*
 * Immutable value pairing sentence text with its dialog id and index.
 */
package unnamed

data class SentenceInfo(
    val dialogId: Int,
    val sentenceIndex: Int,
    val content: String
)
