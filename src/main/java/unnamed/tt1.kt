/*
 * Creates block from body at construction; B0 passes block and this instance to t20.b.
 */
package unnamed

internal class tt1<T>(
    context: eg0,
    body: y91<in og0, in wf0<in T>, out Any?>
) : ll0<T>(context, false) {
    private val block: wf0<Unit> = ko1.a(body, this, this)

    override fun B0() {
        t20.b(block, this)
    }
}
