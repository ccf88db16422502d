package unnamed

/**
 * The outcome of reading a picture's QR code: [code] 0 nothing yet, 1 read and accepted ([url]
 * holds it), 3 no code found, 4 a code that is not the chosen app's.
 */
data class ParseResult(val code: Int, val url: String)
