/*
 * Wraps the drawable id of a rank badge. The companion has one factory per level, and resId()
 * reads the id back. Since it is a data class, two icons made by the same factory compare equal.
 */
package unnamed

/**
 * The badge of one rank level (V.1 to V.10).
 */
data class RankIcon(private val resId: Int) {

    fun resId(): Int = resId

    companion object {
        @JvmStatic fun level1() = RankIcon(R.drawable.rank_level1)
        @JvmStatic fun level2() = RankIcon(R.drawable.rank_level2)
        @JvmStatic fun level3() = RankIcon(R.drawable.rank_level3)
        @JvmStatic fun level4() = RankIcon(R.drawable.rank_level4)
        @JvmStatic fun level5() = RankIcon(R.drawable.rank_level5)
        @JvmStatic fun level6() = RankIcon(R.drawable.rank_level6)
        @JvmStatic fun level7() = RankIcon(R.drawable.rank_level7)
        @JvmStatic fun level8() = RankIcon(R.drawable.rank_level8)
        @JvmStatic fun level9() = RankIcon(R.drawable.rank_level9)
        @JvmStatic fun level10() = RankIcon(R.drawable.rank_level10)
    }
}
