/*
 * Provides ten fixed rank levels named V.1 to V.10, each with an icon and a threshold value taken
 * from either the distance table or the altitude table. getRankList rewrites the values of one
 * shared list and returns it, so every caller holds the same Rank objects.
 */
package com.mivira.fit.bean.rank

import unnamed.RankIcon

class Rank(
    val name: String,
    var value: Int,
    val icon: RankIcon
) {
    companion object {
        enum class RankType {
            Distance,
            Altitude
        }

        //0，5，20 50 100 200 500 1000 2000 5000
        private val runDistance = intArrayOf(0, 5, 20, 50, 100, 200, 500, 1000, 2000, 5000)

        //0，100   500   1000   1500   3000   5000   10000   20000   50000
        private val climbAltitude =
            intArrayOf(0, 100, 500, 1000, 1500, 3000, 5000, 10000, 20000, 50000)

        /**
         * Names are 1-based: index 0 is "V.1" and index 9 is "V.10".
         */
        private val levelName = Array(runDistance.size) { "V.${it + 1}" }

        private val levelIcon = arrayOf(
            RankIcon.level1(),
            RankIcon.level2(),
            RankIcon.level3(),
            RankIcon.level4(),
            RankIcon.level5(),
            RankIcon.level6(),
            RankIcon.level7(),
            RankIcon.level8(),
            RankIcon.level9(),
            RankIcon.level10()
        )

        /**
         * Sized by runDistance, while climbAltitude and levelIcon are read at the same indices, so
         * all three tables must have equal length.
         */
        private val rankList = Array(runDistance.size) { i -> Rank(levelName[i], runDistance[i], levelIcon[i]) }

        fun getRankList(rankType: RankType): Array<Rank> {
            val rankValues = when (rankType) {
                RankType.Distance -> runDistance
                RankType.Altitude -> climbAltitude
            }
            for (i in rankList.indices) {
                // Changes the values in place: after getRankList(Altitude), index 3 holds 1000,
                // even in an array fetched earlier for Distance.
                rankList[i].value = rankValues[i]
            }
            return rankList
        }
    }
}
