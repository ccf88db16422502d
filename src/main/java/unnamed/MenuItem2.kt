/*
 * Immutable menu entry pairing a ChartStore type with a string resource id and a drawable resource
 * id.
 */
package unnamed

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

data class MenuItem2(
    val type: ChartStore,
    @StringRes val name: Int,
    @DrawableRes val icon: Int
) {
    override fun toString(): String = "MineMenu707(type=$type, name=$name, icon=$icon)"
}
