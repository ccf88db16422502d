package unnamed

import java.nio.ByteBuffer

/**
 * One point of a workout's GPS track: degrees and metres per second.
 */
data class SportSnapshot2(val latitude: Double, val longitude: Double, val speed: Float) {

    companion object {
        /**
         * The points of a track as LocationServiceImpl writes it: blocks of a type byte, 0 a point
         * (latitude, longitude as doubles, speed as a float) or 1 a time mark (a long), big-endian.
         * Reading stops at an unknown type or a cut block.
         */
        fun decode(gpsData: ByteArray?): List<SportSnapshot2> {
            val buffer = ByteBuffer.wrap(gpsData ?: return emptyList())
            val points = mutableListOf<SportSnapshot2>()
            while (buffer.hasRemaining()) {
                when (buffer.get()) {
                    POINT -> if (buffer.remaining() >= POINT_SIZE) {
                        points += SportSnapshot2(buffer.double, buffer.double, buffer.float)
                    } else break

                    TIME_MARK -> if (buffer.remaining() >= Long.SIZE_BYTES) buffer.long else break
                    else -> break
                }
            }
            return points
        }

        private const val POINT: Byte = 0
        private const val TIME_MARK: Byte = 1
        private const val POINT_SIZE = Double.SIZE_BYTES * 2 + Float.SIZE_BYTES
    }
}
