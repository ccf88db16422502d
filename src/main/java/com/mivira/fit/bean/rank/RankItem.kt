/*
 * An immutable record of one rank level, with when it was reached and a reached count.
 */
package com.mivira.fit.bean.rank

import unnamed.RankIcon

data class RankItem(
    val name: String,
    val distanceKm: Int,
    val icon: RankIcon,
    val reachTime: Long,
    val reachedNum: Long
)
