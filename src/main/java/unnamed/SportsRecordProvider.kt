/*
 * Abstract base that holds a context, sports info and a data filter, and leaves subclasses to
 * build an optional summary source and an optional detail engine from them.
 */
package unnamed

import android.content.Context
import com.mivira.sdk.bean.sport.jieli.SportsInfoProxy

abstract class SportsRecordProvider(
    val context: Context,
    val sportsInfo: SportsInfoProxy,
    val filter: SportDataFilter
) {

    abstract fun createSummary(): SportDataSource?

    abstract fun createDetails(): SportsEngine?


    companion object
}
