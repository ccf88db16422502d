package unnamed

import java.util.regex.MatchResult
import java.util.regex.Matcher

/**
 * Reads the match state straight from the matcher, so its values follow what the matcher last
 * matched.
 */
internal class RegexMatchResult(private val matcher: Matcher, private val input: CharSequence) : h02 {

    val groups: g02 = object : i0<f02?>(), g02 {
        // Counts group 0, the whole match, as well. "(a)(b)" gives 3.
        override fun a(): Int = matchResult.groupCount() + 1

        override fun isEmpty(): Boolean = false

        override fun iterator(): Iterator<f02?> =
            gh3.p(u90.Q(m90.l(this))) { index: Int -> groupAt(index) }.iterator()

        fun groupAt(index: Int): f02? {
            val range = t63.b(matchResult, index)
            // A negative start means the group did not take part in the match.
            if (range.c() >= 0)
                return f02(matchResult.group(index), range)
            else
                return null
        }

    }

    private var groupValuesList: List<String>? = null

    // Group values, built on first use; a group without a match yields an empty string.
    override fun a(): List<String> {
        // Built once and kept; each later call returns the same list.
        if (groupValuesList == null) {
            groupValuesList = object : u2<String>() {
                override fun a(): Int = matchResult.groupCount() + 1

                // Group 0 is the whole match.
                override fun get(index: Int): String = matchResult.group(index) ?: ""
            }
        }
        return groupValuesList!!
    }

    private val matchResult: MatchResult
        get() = matcher
}
