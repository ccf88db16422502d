/*
 * Wraps a string whose toString shows it in angle brackets, e.g. <abc>.
 */
package unnamed

class BracketedText(@JvmField val text: String) {
    override fun toString(): String {
        return "<$text>"
    }
}
