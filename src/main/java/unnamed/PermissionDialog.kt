/*
 * Builds the rationale dialog's views in code: a white, padded column holding the message, then a
 * right-aligned row of buttons. PermissionX reads the buttons and the permission list back through
 * the three getters. onCreate must therefore have run before getPositiveButton is called, since
 * that field is only set there.
 */
package unnamed

import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.permissionx.guolindev.dialog.RationaleDialog

/**
 * Tells why permissions are asked for (or that they must be granted in settings). PermissionX
 * wires its buttons: positive goes on with the request, negative ends it. lightColor and
 * darkColor colour the positive button in light and dark mode; -1 keeps the default.
 */
class PermissionDialog(
    context: Context,
    private val permissions: List<String?>,
    private val message: String?,
    private val positiveText: String?,
    private val negativeText: String?,
    private val lightColor: Int,
    private val darkColor: Int
) : RationaleDialog(context) {

    /**
     * Set only in onCreate; reading it before then throws, because it is lateinit.
     */
    private lateinit var positiveButton: Button
    /**
     * Stays null when negativeText is null, so the dialog then has no negative button and
     * getNegativeButton returns null.
     */
    private var negativeButton: Button? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 20 dp in pixels, e.g. 60 px on every side at density 3.0.
        val padding = (20 * context.resources.displayMetrics.density).toInt()
        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.WHITE)
            setPadding(padding, padding, padding, padding)
        }
        root.addView(TextView(context).apply { text = message; setTextColor(Color.BLACK) })
        val buttons = LinearLayout(context).apply { gravity = Gravity.END }
        // Added before the positive button, so it sits to its left in the END-aligned row.
        if (negativeText != null) {
            negativeButton = Button(context).apply { text = negativeText }.also { buttons.addView(it) }
        }
        positiveButton = Button(context).apply { text = positiveText }
        // Masks uiMode down to its night bits; only UI_MODE_NIGHT_YES picks darkColor, and every
        // other state picks lightColor.
        val night = context.resources.configuration.uiMode and
                Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES
        val color = if (night) darkColor else lightColor
        if (color != -1) positiveButton.setTextColor(color)
        buttons.addView(positiveButton)
        root.addView(buttons)
        setContentView(root)
        // Sizing happens after setContentView, on the dialog's window: 85% of the screen width
        // (e.g. 918 px on a 1080 px display), with height following the content.
        window?.setLayout(
            (context.resources.displayMetrics.widthPixels * 0.85f).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    override fun getPositiveButton(): View = positiveButton

    override fun getNegativeButton(): View? = negativeButton

    /**
     * Null entries of the constructor's list are dropped before PermissionX requests them.
     */
    override fun getPermissionsToRequest(): List<String> = permissions.filterNotNull()
}
