package unnamed

import java.util.Random
import kotlin.random.Random as KotlinRandom

/**
 * Delegates all calls to the [Random] supplied by [random].
 */
public abstract class RandomSource : KotlinRandom() {

    /**
     * Uses one nextInt value and keeps its upper bitCount bits (0 when bitCount is 0).
     */
    override fun nextBits(bitCount: Int): Int = random.nextInt().ushr(32 - bitCount) and (-bitCount).shr(31)

    override fun nextInt(): Int = random.nextInt()

    /**
     * nextInt throws unless until is positive.
     */
    override fun nextInt(until: Int): Int = random.nextInt(until)

    abstract val random: Random
}
