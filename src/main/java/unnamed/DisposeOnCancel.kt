/*
 * Forwards a cancel notification to its CancelHandle by disposing it, whatever error is passed.
 */
package unnamed

class DisposeOnCancel(private val disposable: CancelHandle) : BaseBottomSheet() {

    override fun onCancel(e: Throwable?) {
        disposable.dispose()
    }

    override fun toString(): String {
        return "DisposeOnCancel[$disposable]"
    }
}
