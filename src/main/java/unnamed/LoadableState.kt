package unnamed

class LoadableState : x0(Key) {
    @JvmField
    var loaded: Boolean = false

    /**
     * The companion object is the key this state passes to x0.
     */
    companion object Key : eg0.c<LoadableState>
}
