package unnamed

fun CoroutineScope.toFlowScope() = CoroutineScopeHolder(this)

fun currentFlowScope(): CoroutineScopeHolder {
  // Without a main dispatcher, getting Dispatchers.main throws, so the scope falls back to an
  // empty context.
  val context: CoroutineContext = try {
    Dispatchers.main.immediate
  } catch (e: IllegalStateException) {
    EmptyCoroutineContext
  }
  // SupervisorJob keeps one failing child from cancelling the others.
  return CoroutineScopeHolder(context + SupervisorJob())
}
