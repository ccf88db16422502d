/*
 * Orders hints by generation first; equal generations defer to HintComparison with the load type.
 */
package unnamed

fun VersionedHint.isAfter(
    previous: VersionedHint,
    loadType: LoadKind,
): Boolean =
    when {
        this.generation() > previous.generation() -> true
        this.generation() < previous.generation() -> false
        else -> HintComparison.isPreferredOver(this.hint(), previous.hint(), loadType)
    }
