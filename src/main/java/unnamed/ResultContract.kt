/*
 * Pairs createIntent, which builds an Intent from an input, with parseResult, which turns a result
 * code and an optional Intent into an O. getSynchronousResult returns null unless a subclass gives
 * a value up front.
 */
package unnamed

import android.content.Context
import android.content.Intent

abstract class ResultContract<I, O> {
    abstract fun createIntent(context: Context, input: I): Intent
    abstract fun parseResult(resultCode: Int, intent: Intent?): O
    open fun getSynchronousResult(context: Context, input: I): SynchronousResult<O>? = null
    
    class SynchronousResult<T>(val value: T)
}
