package unnamed

/**
 * Implementers provide a savedStateRegistry of type ed3 in addition to what gu1 requires.
 */
interface gd3 : gu1 {
    val savedStateRegistry: ed3
}
