package unnamed

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel

/**
 * Draws text as a square QR code picture of [size] pixels, with an optional logo in its middle.
 */
object QrEncoder {
    /**
     * [margin] is the quiet zone in modules (negative keeps the encoder's own), [errorCorrection]
     * one of "L", "M", "Q", "H", [characterSet] the text's encoding (null for the default).
     */
    fun encode(
        content: String, size: Int, backgroundColor: Int, foregroundColor: Int, margin: Int,
        errorCorrection: String, characterSet: String?, logo: Bitmap?
    ): Bitmap {
        val hints = HashMap<EncodeHintType, Any>()
        hints[EncodeHintType.ERROR_CORRECTION] = ErrorCorrectionLevel.valueOf(errorCorrection)
        if (margin >= 0) hints[EncodeHintType.MARGIN] = margin
        if (characterSet != null) hints[EncodeHintType.CHARACTER_SET] = characterSet
        val matrix = QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints)
        val pixels = IntArray(size * size) { if (matrix[it % size, it / size]) foregroundColor else backgroundColor }
        val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        bitmap.setPixels(pixels, 0, size, 0, 0, size, size)
        if (logo != null) {
            val side = size / 5
            val left = (size - side) / 2
            Canvas(bitmap).drawBitmap(logo, null, Rect(left, left, left + side, left + side), null)
        }
        return bitmap
    }
}
