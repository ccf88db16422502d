/*
 * Orders watch faces so null entries come first, then faces with a higher localStatus, with ties
 * broken by name. Names that both start with the watch prefix are compared by the number
 * StringNumberUtil extracts from them, and any other pair is compared as plain strings.
 */
package com.mivira.fit.bean.watch

import com.mivira.sdk.bean.face.WatchFace
import unnamed.StringNumberUtil
import java.util.Comparator

/**
 * 表盘排序比较器
 */
object WatchFaceComparator : Comparator<WatchFace> {
    private const val NAME_PREFIX = "watch"

    override fun compare(lhs: WatchFace?, rhs: WatchFace?): Int {
        // Two nulls are equal, and a lone null sorts before any face.
        if (lhs == null && rhs == null) return 0
        if (lhs == null) return -1
        if (rhs == null) return 1

        val lhsStatus = lhs.localStatus
        val rhsStatus = rhs.localStatus

        if (lhsStatus != rhsStatus) {
            // 同步状态不一样，返回状态值大的(同步状态值大)
            return rhsStatus.compareTo(lhsStatus)
        }
        // 如果同步状态一样，再按照名称进行排序
        val lhsName = lhs.name
        val rhsName = rhs.name
        val startsWithPrefix = lhsName!!.startsWith(NAME_PREFIX) && rhsName!!.startsWith(NAME_PREFIX)

        return if (startsWithPrefix) {
            val lhsNum = StringNumberUtil.extractNumber(lhsName)
            val rhsNum = StringNumberUtil.extractNumber(rhsName!!)
            lhsNum.compareTo(rhsNum)
        } else {
            lhsName.compareTo(rhsName!!)
        }
    }
}
