package unnamed

/**
 * Both bounds are inclusive. Emptiness is decided by each implementation.
 */
interface ClosedRange2<T: Comparable<T>> {
    /**
     * 区间起始值
     */
    val start: T

    /**
     * 区间最终值
     */
    val endInclusive: T

    /**
     * 该区间是否没有元素
     *
     * @return -> true or false
     */
    fun isEmpty(): Boolean

}
