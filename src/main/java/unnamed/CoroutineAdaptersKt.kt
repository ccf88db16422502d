/*
 * Wraps sinks and stream sources in adapter classes, and creates SinkBuffer sinks.
 */
package unnamed

fun Sink.asStateFlow(): FlowCollector = SinkFlowAdapter(this)

fun StreamSource.asStateFlow(): FlowOperator = SourceStateFlowAdapter(this)

public fun MutableStateFlow(): Sink = SinkBuffer()
