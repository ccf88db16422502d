/*
 * Builds a stack frame named from COROUTINE_SUFFIX and a method name, reusing the file and line of
 * the throwable's top frame.
 */
package unnamed

@JvmField
val COROUTINE_SUFFIX = "_COROUTINE"

inline fun stackFrame(e: Throwable, s: String?): StackTraceElement =
    createCoroutineFrame(e, s)

fun createCoroutineFrame(e: Throwable, methodName: String?): StackTraceElement {
    val stackTrace = e.stackTrace
    val first = stackTrace[0]
    return StackTraceElement("$COROUTINE_SUFFIX.$methodName", "_", first.fileName, first.lineNumber)
}
