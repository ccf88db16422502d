/*
 * Gives a ViewGroup's child iterator, or null for a view that has no children.
 */
package unnamed

import android.view.View
import android.view.ViewGroup

val DescendantsFilter : (View) -> Iterator<View>? =
        { (it as? ViewGroup)?.children?.iterator() }
