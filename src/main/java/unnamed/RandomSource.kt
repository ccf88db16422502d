package unnamed

import java.util.Random

/**
 * Delegates all calls to the [Random] supplied by [random].
 */
public abstract class RandomSource : h23() {

    /**
     * Uses one nextInt value, passed with bitCount to i23.e.
     */
    override fun b(bitCount: Int): Int = i23.e(random.nextInt(), bitCount)

    override fun c(): Int = random.nextInt()

    /**
     * nextInt throws unless until is positive.
     */
    override fun d(until: Int): Int = random.nextInt(until)

    abstract val random: Random
}
