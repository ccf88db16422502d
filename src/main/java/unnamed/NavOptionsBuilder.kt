package unnamed

import androidx.navigation.NavOptions

class NavOptionsBuilder {
    @PublishedApi
    internal val optionsBuilder: NavOptions.Builder = NavOptions.Builder()

    /**
     * Whether the target destination is launched as a single top entry.
     */
    var singleTop = false

    /**
     * Whether state previously saved for the destination should be restored.
     */
    var restoreState = false

    /**
     * -1 is kept when no id is set; build still passes it on when no route is set.
     */
    private var popUpToId = -1
    private var popUpToRoute: String? = null
    private var popUpToInclusive = false
    private var popUpToSaveState = false

    /**
     * Sets the enter, exit, pop enter and pop exit animations configured in [animBuilder].
     *
     * @param animBuilder The [NavAnimBuilder] block to apply the animation resources to.
     */
    fun anim(animBuilder: NavAnimBuilder.() -> Unit) {
        val builder = NavAnimBuilder().apply(animBuilder)
        optionsBuilder
            .setEnterAnim(builder.enter)
            .setExitAnim(builder.exit)
            .setPopEnterAnim(builder.popEnter)
            .setPopExitAnim(builder.popExit)
    }

    /**
     * Pops up to the given destination id, clearing any route set before.
     *
     * @param id the destination to pop up to
     * @param popUpToBuilder builder block for [PopUpToBuilder] that sets inclusive and save state options
     */
    fun popUpTo(
        id: Int,
        popUpToBuilder: PopUpToBuilder.() -> Unit
    ) {
        setPopUpToId(id)
        popUpToRoute = null
        // inclusive and saveState are read after setPopUpToId, because that call resets inclusive
        // to false.
        val popUpToOptionsBuilder = PopUpToBuilder().apply(popUpToBuilder)
        popUpToInclusive = popUpToOptionsBuilder.inclusive
        popUpToSaveState = popUpToOptionsBuilder.saveState
    }

    /**
     * @see NavOptionsBuilder.popUpTo
     */
    fun setPopUpToId(
        destinationId: Int
    ) {
        popUpToId = destinationId
        // Each new target resets inclusive but leaves saveState as it was.
        popUpToInclusive = false
    }

    /**
     * Sets the route to pop up to; a blank route is rejected.
     */
    fun setPopUpToRoute(popUpToRoute: String?) {
        // A null route changes nothing; a blank route throws IllegalArgumentException.
        if (popUpToRoute != null) {
            require(!popUpToRoute.isBlank()) {
                "Cannot pop up to an empty route".toString()
            }
            this.popUpToRoute = popUpToRoute
            popUpToInclusive = false
        }
    }

    @PublishedApi
    internal fun build(): NavOptions {
        return optionsBuilder
            .setLaunchSingleTop(singleTop)
            .setRestoreState(restoreState)
            .apply {
                // A route, if set, wins over the id.
                popUpToRoute?.let {
                    setPopUpTo(it, popUpToInclusive, popUpToSaveState)
                } ?: setPopUpTo(
                    popUpToId,
                    popUpToInclusive,
                    popUpToSaveState
                )
            }.build()
    }
}
