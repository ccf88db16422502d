package unnamed

/**
 * Continuation after a suspension point that returns a value of type `T`.
 */
public interface Continuation<in T> {
    public val context: CoroutineContext2

    /**
     * Takes Any? rather than T, so nothing checks at compile time that the result matches T.
     */
    public fun resumeWith(result: Any?)
}
