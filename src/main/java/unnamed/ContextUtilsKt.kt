/*
 * Builds CoroutineScopeHolder instances. currentFlowScope prefers the immediate main dispatcher
 * and falls back to an empty context when Dispatchers.Main is unavailable, which it reports by
 * throwing IllegalStateException. The SupervisorJob keeps one failing child from cancelling its
 * siblings.
 */
package unnamed

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

internal fun CoroutineScope.toFlowScope() = CoroutineScopeHolder(this)

internal fun currentFlowScope(): CoroutineScopeHolder {
  val context: CoroutineContext = try {
    Dispatchers.Main.immediate
  } catch (e: IllegalStateException) {
    EmptyCoroutineContext
  }
  return CoroutineScopeHolder(context + SupervisorJob())
}
