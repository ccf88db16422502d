/*
 * Draws A to Z and # in equal rows down the view and, on touch down and drag, turns the finger's
 * height into a row index and reports it.
 */
package unnamed

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/** The letter column beside a contact list: touching a letter tells the listener (index, letter). */
class LetterIndexView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    private val letters = ('A'..'Z').map { it.toString() } + "#"
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.DKGRAY
        textAlign = Paint.Align.CENTER
        textSize = 11 * resources.displayMetrics.scaledDensity
    }
    private var listener: ((Int, String) -> Unit)? = null

    fun setListener(listener: (Int, String) -> Unit) {
        this.listener = listener
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // With height 540 each of the 27 rows is 20 px tall, and F's baseline falls at 20 × 5.7 =
        // 114.
        val cell = height.toFloat() / letters.size
        letters.forEachIndexed { i, letter -> canvas.drawText(letter, width / 2f, cell * (i + 0.7f), paint) }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN || event.action == MotionEvent.ACTION_MOVE) {
            // y = 110 gives 110 / 540 × 27 = 5.5, truncated to 5, which is F; coerceIn keeps drags
            // above or below the view on A or #.
            val index = (event.y / height * letters.size).toInt().coerceIn(0, letters.size - 1)
            listener?.invoke(index, letters[index])
        }
        return true
    }
}
