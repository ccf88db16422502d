/*
 * Range provider returning the same placeholder drawable value for start, end and every triple
 * component, read again on each access.
 */
package unnamed

object DefaultDimensions: ItemRangeProvider {
    override val start:Int get()=DrawableRes.placeholder
    override val end:Int get()=DrawableRes.placeholder
    override val triple:Triple<Int, Int, Int>
        get() {
            val placeholder=DrawableRes.placeholder
            return Triple(placeholder, placeholder, placeholder)
        }
}
