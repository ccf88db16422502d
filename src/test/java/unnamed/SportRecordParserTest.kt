/*
 * Checks SportRecordParser against a hand-built workout file. recordFile writes a 13-byte header,
 * a start-time block, two sample blocks, an end-time block and a 16-byte summary, with every
 * multi-byte value little-endian. The first test reads each field back; the second feeds short or
 * cut bytes and expects a partial record instead of an exception.
 */
package unnamed

import com.jieli.jl_rcsp.util.RcspUtil
import com.mivira.sdk.bean.sport.SportRecordParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.ByteArrayOutputStream

/** The workout record file's layout as SportRecordParser reads it, on good and bad bytes. */
@RunWith(RobolectricTestRunner::class)
class SportRecordParserTest {
    private val start = 1_700_000_000_000L
    private val stop = start + 600_000L

    /** Header (type 6, interval 5), start block, two samples, end block, then the summary. */
    private fun recordFile(cutSummaryAt: Int = SUMMARY): ByteArray {
        val out = ByteArrayOutputStream()
        // The header is 13 bytes: sport type 6, a 1, interval 5, then ten zero bytes.
        out.write(byteArrayOf(6, 1, 5) + ByteArray(10))
        out.write(byteArrayOf(0, 4) + little(RcspUtil.timeToInt(start), 4))
        // Each sample block is type 1, length 5, then five payload bytes.
        repeat(2) { out.write(byteArrayOf(1, 5, 120) + little(150, 2) + little(1000, 2)) }
        out.write(byteArrayOf(-1, 4) + little(RcspUtil.timeToInt(stop), 4))
        // Summary layout: duration at 0, four zero bytes, distance at 6, calories at 8, a
        // four-byte step count at 10, recovery time at 14.
        val summary = little(600, 2) + ByteArray(4) + little(123, 2) + little(45, 2) + little(70_000, 4) + little(30, 2)
        // copyOf truncates the summary: 14 drops only the recovery time, and 13 also splits the
        // step count.
        out.write(summary.copyOf(cutSummaryAt))
        return out.toByteArray()
    }

    @Test
    fun fullRecordGivesTimesSummaryAndDistanceScaledForTheFirstChips() {
        val record = SportRecordParser.from(recordFile(), 1)
        assertEquals(6, record.sportType)
        assertEquals(5, record.internal)
        assertEquals(DateFormatter.formatTime(start), record.startTime)
        assertEquals(DateFormatter.formatTime(stop), record.stopTime)
        assertEquals(600, record.duration)
        // With 1 as the second argument, the stored 123 comes back as 1230; with 2 it stays 123.
        assertEquals(1230, record.distance)
        assertEquals(45, record.calories)
        assertEquals(70_000, record.step)
        assertEquals(30, record.recoveryTime)
        assertEquals(123, SportRecordParser.from(recordFile(), 2).distance)
        assertEquals(DateFormatter.formatTime(start), SportRecordParser.fromHeader(recordFile()).startTime)
    }

    @Test
    fun badBytesGiveAPartRecordAndNeverFail() {
        // Twelve bytes are one short of the header, so no start time is read.
        assertEquals("", SportRecordParser.from(ByteArray(12), 0).startTime)
        // Without the recovery time the summary still counts; cut shorter it is not read at all.
        val noRecovery = SportRecordParser.from(recordFile(14), 0)
        assertEquals(600, noRecovery.duration)
        assertEquals(0, noRecovery.recoveryTime)
        val cut = SportRecordParser.from(recordFile(13), 0)
        assertEquals(DateFormatter.formatTime(stop), cut.stopTime)
        assertEquals(0, cut.duration)
        // A zero length ends the blocks: the summary is read right after that length byte.
        val zero = byteArrayOf(6, 1, 5) + ByteArray(10) + byteArrayOf(1, 0) + little(90, 2) + ByteArray(12)
        val stopped = SportRecordParser.from(zero, 2)
        assertEquals(90, stopped.duration)
        assertNull(stopped.stopTime)
        assertEquals("", stopped.startTime)
    }

    /**
     * Byte i is value shifted right by 8·i; for example, 70_000 = 0x011170 gives 0x70, 0x11, 0x01,
     * 0x00.
     */
    private fun little(value: Int, size: Int) = ByteArray(size) { (value shr (8 * it)).toByte() }

    private companion object {
        /**
         * 2 + 4 + 2 + 2 + 4 + 2 bytes.
         */
        const val SUMMARY = 16
    }
}
