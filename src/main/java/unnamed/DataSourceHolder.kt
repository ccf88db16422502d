/*
 * Exposes paired getters and setters for an integer index and an optional h14.
 */
package unnamed

interface DataSourceHolder {
    fun setIndex(index: Int)
    fun getIndex(): Int
    fun getHolder(): h14<*>?
    fun setHolder(holder: h14<*>?)
}
