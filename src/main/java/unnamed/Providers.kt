package unnamed

/**
 * 协程调度器
 */
object Providers {

    @JvmStatic
    val defaultDispatcher: hg0 = kk0.i

    @JvmField
    val unconfinedDispatcher: hg0 = r54.c

    @JvmStatic
    val ioDispatcher: hg0 = sj0.d

    /**
     * Read through a getter on each access, unlike the stored dispatchers above.
     */
    @JvmStatic
    val mainDispatcher: cz1
        get() = ez1.b

}
