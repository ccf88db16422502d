/*
 * Reads a QR code or barcode from an image Uri using ML Kit, and renders a string as a QR code
 * bitmap. decodeImage loads the bitmap on the IO dispatcher and turns ML Kit's task callbacks into
 * one suspending result: either the first barcode's display value or a thrown exception.
 * generateQrCode checks its input, hands the work to QrEncoder, and returns null when anything
 * fails.
 */
package unnamed

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.util.Log
import com.google.mlkit.vision.barcode.BarcodeScannerOptions
import com.google.mlkit.vision.barcode.BarcodeScanning
import com.google.mlkit.vision.barcode.common.Barcode
import com.google.mlkit.vision.common.InputImage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * 二维码相关工具类（解析、生成二维码）
 */
internal object QrCodeUtil {
    /**
     * 二维码解析
     */
    suspend fun decodeImage(context: Context?, fileUri: Uri?): String? {
        // Loading the bitmap and setting up the scanner run on the IO dispatcher, not on the
        // caller's thread.
        return withContext(Dispatchers.IO) {
            // The coroutine stays suspended until the null-bitmap branch or one of the task
            // listeners resumes it. The cancellation handler only writes a log entry.
            suspendCancellableCoroutine { continuation ->
                continuation.invokeOnCancellation {
                    Logger.tag("ThirdApp").log(Log.ERROR, "取消解析图片")
                }
                val decodeAbleBitmap = BitmapLoader.load(context, fileUri)
                if (decodeAbleBitmap == null) {
                    Logger.tag("ThirdApp").log(Log.ERROR, "decodeAbleBitmap is null")
                    // If the Uri cannot be loaded, the caller gets a RuntimeException rather than
                    // a null result.
                    continuation.resumeWithException(RuntimeException("decodeAbleBitmap is null"))
                    // Returning here stops a scanner from starting after the continuation has
                    // already resumed.
                    return@suspendCancellableCoroutine
                }
                // A rotation of 0 means the bitmap is scanned as it is.
                val inputImage = InputImage.fromBitmap(decodeAbleBitmap, 0)
                val options = BarcodeScannerOptions.Builder()
                    .setBarcodeFormats(Barcode.FORMAT_ALL_FORMATS)
                    .build()
                val barcodeScanner = BarcodeScanning.getClient(options)
                barcodeScanner.process(inputImage)
                    .addOnSuccessListener { barcodes ->
                        Logger.tag("ThirdApp").log(Log.DEBUG, "barcodes.size = ${barcodes.size}")
                        // When no barcode is found, the caller gets an exception, not null.
                        if (barcodes.size == 0) {
                            continuation.resumeWithException(
                                RuntimeException("未找到二维码或者条形码")
                            )
                            return@addOnSuccessListener
                        }
                        val iterator: MutableIterator<Barcode> = barcodes.iterator()
                        val list = mutableListOf<String?>()
                        while (iterator.hasNext()) {
                            val barcode: Barcode = iterator.next()
                            // Barcodes without a display value are skipped. If every barcode lacks
                            // one, the list stays empty and the method returns null.
                            val decodeValue: String = barcode.displayValue ?: continue
                            Logger.tag("ThirdApp").log(Log.DEBUG, "decode value = $decodeValue")
                            list.add(decodeValue)
                        }
                        // Only the first collected value is returned. For example, if the values
                        // are "A" and "B", the result is "A".
                        continuation.resume(list.getOrNull(0))
                    }.addOnFailureListener { e ->
                        Logger.tag("ThirdApp").log(Log.ERROR, "decodeImage onFailure : $e")
                        continuation.resumeWithException(e)
                    }.addOnCompleteListener {
                        // The complete listener runs after success and after failure, so the
                        // client is closed either way.
                        barcodeScanner.close()
                    }
            }
        }
    }

    /**
     * 二维码生成
     */
    fun generateQrCode(value: String?, qrCodeSize: Int): Bitmap? {
        // A null or empty value, or a size of 0 or below, returns null without calling the
        // encoder.
        if (value.isNullOrEmpty() || qrCodeSize <= 0) {
            return null
        }
        return try {
            QrEncoder.encode(value, qrCodeSize,
                Color.TRANSPARENT,
                Color.BLACK,
                -1,
                "L",
                null,
                null
            )
        } catch (e: Exception) {
            // Encoder exceptions are logged and turned into null, so callers see failure only as a
            // null bitmap.
            Logger.tag("ThirdApp").log(Log.ERROR, "generateQrCode : $value : $qrCodeSize : ${e.message}")
            null
        }
    }
}
