package unnamed

/**
 * Counts the bytes the UTF-8 encoding of chars beginIndex until endIndex takes, without
 * allocating. For example, "aé€" gives 1+2+3 = 6, and a valid surrogate pair gives 4.
 */
fun String.utf8Size(beginIndex: Int = 0, endIndex: Int = length): Long {
    require(beginIndex >= 0) { "beginIndex < 0: $beginIndex" }
    require(endIndex >= beginIndex) { "endIndex < beginIndex: $endIndex < $beginIndex" }
    require(endIndex <= length) { "endIndex > string.length: $endIndex > $length" }

    var result = 0L
    var i = beginIndex
    while (i < endIndex) {
        val c = this[i]

        when {
            // Emit a 7-bit character with 1 byte.
            c.code < 0x80 -> {
                result++
                i++ // 0xxxxxxx
            }

            // Emit a 11-bit character with 2 bytes.
            c.code < 0x800 -> {
                result += 2L // 110xxxxx 10xxxxxx
                i++
            }

            // Emit a 16-bit character with 3 bytes.
            c.code < 0xd800 || c.code > 0xdfff -> {
                result += 3L // 1110xxxx 10xxxxxx 10xxxxxx
                i++
            }

            // c is a surrogate. Make sure it is a high surrogate & that its suitor is a low
            // surrogate. If not, the UTF-16 is invalid, in which case we emit a replacement
            // character.
            else -> {
                // At endIndex the partner is taken as 0, which is not a low surrogate. A high
                // surrogate in the last slot is therefore counted as one byte, and a pair is never
                // split across endIndex.
                val low = (if (i + 1 < endIndex) this[i + 1] else '\u0000').code
                if (c.code > 0xdbff || low !in 0xdc00..0xdfff) {
                    result++ // We encountered an isolated surrogate. Emit a replacement character.
                    i++
                } else {
                    result += 4L
                    i += 2
                }
            }
        }
    }
    return result
}
