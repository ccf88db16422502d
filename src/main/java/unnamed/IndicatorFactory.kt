/*
 * Chooses the indicator drawer from indicatorOptions.indicatorStyle. Styles 2 and 4 get their own
 * drawers, and every other value, including unknown ones, falls back to DefaultIndicatorDrawer.
 */
package unnamed

object IndicatorFactory {

    fun create(indicatorOptions: IndicatorOptions): IndicatorDrawer {
        return when (indicatorOptions.indicatorStyle) {
            2 -> {
                StyleTwoIndicatorDrawer(indicatorOptions);
            }
            4 -> {
                StyleFourIndicatorDrawer(indicatorOptions);
            }
            else -> {
                DefaultIndicatorDrawer(indicatorOptions);
            }
        }
    }
}
