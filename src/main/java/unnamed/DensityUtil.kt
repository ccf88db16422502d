package unnamed

import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.util.Size
import android.util.TypedValue
import android.net.Uri
import android.view.View
import android.widget.EditText
import androidx.core.content.FileProvider
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.viewpager2.widget.ViewPager2
import java.io.File

/**
 * Screen measures for views: dp to pixels, screen size, status-bar inset, and the text of an
 * input field.
 */
object DensityUtil {

    /**
     * dp as pixels (fractional), from the system display metrics.
     */
    fun dp(value: Float): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, Resources.getSystem().displayMetrics)

    /**
     * dp as whole pixels, rounded.
     */
    fun dp2px(value: Float): Int = Math.round(dp(value))

    fun dpToPx(value: Float): Int = dp2px(value)

    /**
     * Turns off the over-scroll glow of a ViewPager2's inner list, so swiping past the first or
     * last page shows nothing.
     */
    fun setupViewPager(viewPager: ViewPager2) {
        viewPager.getChildAt(0)?.overScrollMode = View.OVER_SCROLL_NEVER
    }

    /**
     * Width and height of the screen in pixels.
     */
    fun getScreenSize(context: Context?): Size {
        val metrics = (context?.resources ?: Resources.getSystem()).displayMetrics
        return Size(metrics.widthPixels, metrics.heightPixels)
    }

    /**
     * Keeps the view clear of the status bar: its top padding follows the status-bar inset.
     */
    fun resolveStatusBar(view: View) {
        val top = view.paddingTop
        ViewCompat.setOnApplyWindowInsetsListener(view) { v, insets ->
            val statusBar = insets.getInsets(WindowInsetsCompat.Type.statusBars())
            v.setPadding(v.paddingLeft, top + statusBar.top, v.paddingRight, v.paddingBottom)
            insets
        }
        ViewCompat.requestApplyInsets(view)
    }

    /**
     * The text typed into the field, "" when there is none.
     */
    fun getText(editText: EditText): String = editText.text?.toString() ?: ""

    fun getEditTextString(editText: EditText): String = getText(editText)

    fun textOf(editText: EditText): String = getText(editText)

    /**
     * A file path for the picked content: a file uri's own path, otherwise a copy of the content in
     * the cache directory. Null when the content cannot be read.
     */
    fun getPathFromUri(context: Context, uri: Uri): String? {
        if (uri.scheme == ContentResolver.SCHEME_FILE) return uri.path
        return try {
            val name = uri.lastPathSegment?.substringAfterLast('/')?.ifEmpty { null } ?: "picked"
            val file = File(File(context.cacheDir, "picked").apply { mkdirs() }, name)
            val input = context.contentResolver.openInputStream(uri) ?: return null
            input.use { source -> file.outputStream().use { source.copyTo(it) } }
            file.path
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Hands a downloaded app update to the system installer (the about page's installDownloadedApk
     * comes here through AboutPageBase.deleteApk); the file is shared through the app's FileProvider.
     */
    fun delete(apkFile: File) {
        val context = AppContainer.getInstance().application
        val uri = FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", apkFile)
        val intent = Intent(Intent.ACTION_VIEW)
            .setDataAndType(uri, "application/vnd.android.package-archive")
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        context.startActivity(intent)
    }
}
