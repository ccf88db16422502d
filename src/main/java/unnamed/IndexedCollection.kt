/*
 * Describes a collection that is read by integer index, with a lower and upper bound, a current
 * position and a size.
 */
package unnamed

/**
 * 索引型集合
 */
interface IndexedCollection<T> {

    /**
     * 最小索引
     */
    val minIndex: Int

    /**
     * 当前索引
     */
    val currentIndex: Int

    /**
     * 最大索引
     */
    val maxIndex: Int

    /**
     * 数量
     */
    val size: Int

    fun getItem(index: Int): T
}
