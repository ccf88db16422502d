package unnamed

import java.io.Serializable

/**
 * Xorwow pseudorandom number generator: a five-word xorshift state plus an additive counter.
 */
public class XorShiftRandom(
	@JvmField var x: Int, @JvmField var y: Int, @JvmField var z: Int, @JvmField var w: Int, @JvmField var v: Int, @JvmField var addend: Int
) : RandomBase(), Serializable {

	/**
	 * Creates a new instance of `XorShiftRandom` from two seeds.
	 */
	constructor(seed1: Int, seed2: Int) : this(seed1, seed2, 0, 0, seed1.inv(), (seed1 shl 10) xor (seed2 ushr 4))

	init {
		// An all-zero shift state would stay zero forever, so at least one word must be non-zero;
		// addend is not checked.
		require(x or y or z or w or v != 0) { "Initial state must have at least one non-zero element." }

		// Mixing x, y, z, w, v and addend burns some pseudorandom numbers
		for (i in 0 until 64) {
			nextInt()
		}
	}

	override fun nextBits(bitCount: Int) = takeUpperBits(nextInt(), bitCount)

	override fun nextInt(): Int {
		var t = x
		t = t xor (t ushr 2)
		x = y
		y = z
		z = w
		w = v
		v = v xor (v shl 4) xor (t xor (t shl 1))
		addend += 362437
		// addend wraps around on Int overflow, so the output stays defined.
		return v + addend
	}

	companion object {
		private const val serialVersionUID: Long = 0L
	}

}
