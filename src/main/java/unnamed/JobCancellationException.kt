/*
 * Cancellation exception that names the job it belongs to and carries an optional cause.
 * fillInStackTrace empties the stack trace instead of capturing one. Two instances are equal when
 * message, job and cause all match, and hashCode is built from the same three values.
 */
package unnamed

import java.util.concurrent.CancellationException
import kotlin.jvm.Transient

class JobCancellationException(
    message: String,
    cause: Throwable?,
    @JvmField
    @Transient
    val job: TreeContext
) : CancellationException(message) {

    init {
        if (cause != null) {
            initCause(cause)
        }
    }

    override fun fillInStackTrace(): Throwable {
        // 直接结束方法
        stackTrace = emptyArray()
        return this
    }

    override fun equals(other: Any?): Boolean = other === this ||
            other is JobCancellationException && other.message == message &&
            other.job == job && other.cause == cause

    override fun hashCode(): Int = (message!!.hashCode() * 31 + job.hashCode()) * 31 + (cause?.hashCode() ?: 0)

    override fun toString(): String = "${super.toString()}; job=$job"
}
