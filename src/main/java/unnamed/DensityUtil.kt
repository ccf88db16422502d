package unnamed

import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.util.Size
import android.util.TypedValue
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.EditText
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import java.io.File
import java.util.concurrent.Executor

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
     * Turns off a list's over-scroll glow, as for a pager's list.
     */
    fun setup(recyclerView: RecyclerView) {
        recyclerView.overScrollMode = View.OVER_SCROLL_NEVER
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

    /** The window draws under the system bars; views keep clear of them through their insets. */
    fun enableEdgeToEdge(window: Window) {
        WindowCompat.setDecorFitsSystemWindows(window, false)
    }

    /** Calls [block] with the view and each window insets it is given. */
    fun doOnApplyWindowInsets(view: View, block: (View, WindowInsetsCompat) -> Unit) {
        ViewCompat.setOnApplyWindowInsetsListener(view) { v, insets ->
            block(v, insets)
            insets
        }
        ViewCompat.requestApplyInsets(view)
    }

    /** The view's top margin becomes [inset] pixels. */
    fun applyTopInset(view: View, inset: Int) {
        view.updateLayoutParams<ViewGroup.MarginLayoutParams> { topMargin = inset }
    }

    /** The view's bottom margin becomes [inset] pixels. */
    fun applyBottomInset(view: View, inset: Int) {
        view.updateLayoutParams<ViewGroup.MarginLayoutParams> { bottomMargin = inset }
    }

    /** Runs tasks on the main thread. */
    fun getExecutor(context: Context): Executor = ContextCompat.getMainExecutor(context)

    /**
     * Turns the button by [degrees] and then shows the other lens's icon: switching away from the
     * back lens shows [backIcon], otherwise [frontIcon]. [onSwitched] gets whether the back lens is
     * the one now chosen.
     */
    fun animateRotation(
        view: ImageView, isBack: Boolean, degrees: Float, frontIcon: Int, backIcon: Int,
        onSwitched: (Boolean) -> Unit
    ) {
        view.animate().rotationBy(degrees).withEndAction {
            view.setImageResource(if (isBack) backIcon else frontIcon)
            onSwitched(!isBack)
        }.start()
    }

    /** Calls [block] with the index of each page the pager settles on. */
    fun addOnPageSelected(viewPager: ViewPager2, block: (Int) -> Unit) {
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) = block(position)
        })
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

    /** Keeps the pages beside the shown one alive, so every page of a short pager observes its data. */
    fun configureViewPager(viewPager: androidx.viewpager2.widget.ViewPager2) {
        viewPager.offscreenPageLimit = 2
    }
}
