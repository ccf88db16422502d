package unnamed

/**
 * Supplies fixed theme resource values as an ItemRangeProvider: a start, an end and a triple.
 */
object ThemeProvider : ItemRangeProvider {
    override fun getStart(): Int = ThemeRes.start

    override fun getEnd(): Int = ThemeEndRes.end

    override fun getTriple(): Triple<Int, Int, Int> {
        return Triple(ThemeRes.first, ThemeRes.second, ThemeRes.third)
    }
}
