package unnamed

@JvmInline
value class ChannelResult<out T>(private val holder: Any?) {

    /**
     * `true` if this result represents successful channel operation.
     */
    val isSuccess: Boolean get() = holder !is Failed

    /**
     * `true` if this result holds a [Closed] failure.
     */
    val isClosed: Boolean get() = holder is Closed

    /**
     * Returns the encapsulated [Closed.cause] exception if this instance represents [closed][ChannelResult.Companion.closed]
     * or `null` if it is [success][isSuccess] or was otherwise unclosed (it was just failed).
     */
    fun exceptionOrNull(): Throwable? =
        (holder as? Closed)?.cause

    override fun toString(): String =
        when (holder) {
            is Closed -> holder.toString()
            else -> "Value($holder)"
        }

    /**
     * Closed extends Failed, so closed results also report isSuccess false.
     */
    open class Failed {
        override fun toString(): String = "Failed"
    }

    class Closed(
        @JvmField
        val cause: Throwable?
    ) : Failed() {
        override fun equals(other: Any?): Boolean = other is Closed && cause == other.cause
        /**
         * A null cause hashes to 0 through Kotlin's nullable hashCode extension.
         */
        override fun hashCode(): Int = cause.hashCode()
        override fun toString(): String = "Closed($cause)"
    }

    companion object {
        /**
         * Plain failures all share this single instance.
         */
        private val failed = Failed()

        fun <T> success(value: T): ChannelResult<T> =
            ChannelResult(value)

        fun <T> failure(): ChannelResult<T> =
            ChannelResult(failed)

        fun <T> closed(cause: Throwable?): ChannelResult<T> =
            ChannelResult(Closed(cause))
    }
}
