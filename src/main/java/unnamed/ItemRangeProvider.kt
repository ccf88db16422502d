package unnamed

/**
 * Start and end are item positions, and getTriple bundles both with the total count.
 */
interface ItemRangeProvider {
    /**
     * 首个item的序号
     * */
    fun getStart(): Int

    /**
     * 最后一个item的序号
     * */
    fun getEnd() : Int

    /**
     * [first 首个item的序号]
     * [second 最后一个item的序号]
     * [third item的总数量]
     * */
    fun getTriple(): Triple<Int, Int, Int>
}
