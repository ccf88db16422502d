/*
 * Supplies the chart data store and the date-range provider together.
 */
package unnamed

interface DataSourceProvider {
    fun getSource(): ChartStore

    fun getRangeSource(): DateRangeProvider
}
