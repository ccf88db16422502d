/*
 * Adds image sharing to sleep chart fragments. The share button opens a bottom sheet through a
 * ShareViewModel scoped to the activity. When that model publishes a chosen ShareApp, the resumed
 * fragment draws chartView to a bitmap on the main thread. It then writes the bitmap as a JPEG on
 * the IO dispatcher and hands the file to the app's shareImpl. Any failure in that coroutine goes
 * to a handler that only logs it.
 */
package unnamed

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import androidx.core.view.drawToBitmap
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.mivira.fit.share.ShareViewModel
import com.mivira.fit.share.rv.ShareApp
import java.io.File
import java.io.FileOutputStream
import java.util.Date
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

abstract class ShareFragment : SleepDataFragment() {
    lateinit var shareViewModel: ShareViewModel

    fun onShareClicked(view: View) {
        ShareViewModel.logger.log(3, "点击分享按钮")
        shareViewModel.showShareBottomSheet(childFragmentManager, "share_sleep_detail")
    }

    private fun handleShareApp(shareApp: ShareApp?) {
        val lifecycle = lifecycle
        // The ViewModel is shared across the activity, so every observing fragment gets the value;
        // only a RESUMED one acts on it.
        if (lifecycle.currentState != Lifecycle.State.RESUMED) {
            // 页面不是活跃状态, 也就不用处理分享事件
            return
        }
        val simpleName = this@ShareFragment::class.java.simpleName
        ShareViewModel.logger.log(3, "准备分享给 : $shareApp : $simpleName : ${lifecycle.currentState}")
        // The state check runs before the null check, so a null value is still logged when the
        // fragment is resumed.
        shareApp ?: return
        shareImage(shareApp)
    }

    private fun shareImage(shareApp: ShareApp) {
        val crashHandler = ShareExceptionHandler()
        // The launch is tied to the fragment lifecycle, so leaving the fragment cancels unfinished
        // work.
        lifecycleScope.launch(crashHandler) {
            val dateFormat = DateFormatter.createFormat("yyyyMMdd_HHmmssSSS")
            // drawToBitmap throws if the view is not laid out yet. That exception reaches
            // ShareExceptionHandler and only gets logged.
            val bitmap = chartView.drawToBitmap()
            ShareViewModel.logger.log(3, "生成图片 : $bitmap")
            val saveFile = withContext(Dispatchers.IO) {
                val saveDir = requireContext().getExternalFilesDir("health_chart")
                // The timestamp has millisecond precision, so repeated shares write separate files
                // rather than overwriting one.
                val saveFile = File(saveDir, "sleep_" + dateFormat.format(Date()) + ".jpg")
                // use closes the stream even if compress throws. Quality 100 is the highest JPEG
                // setting.
                val result = FileOutputStream(saveFile).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }
                ShareViewModel.logger.log(3, "保存图片结果 : $result")
                saveFile
            }
            // Runs back on the lifecycle scope's dispatcher after the IO block returns the file.
            shareApp.shareImpl.share(requireContext(), saveFile)
        }
    }

    private class ShareExceptionHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            Logger.tag("Social").log(6, "分享图片失败 : $exception")
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // 获取共享的ViewModel
        shareViewModel = ViewModelProvider(requireActivity()).get<ShareViewModel>(ShareViewModel::class.java)

        val shareBtn = view.findViewById<FloatingActionButton>(R.id.f_previous)
        shareBtn?.let {
            // INVISIBLE keeps the button's layout space when sharing is turned off.
            it.visibility = if (ActivityTracker.isShareEnabled()) View.VISIBLE else View.INVISIBLE
            it.setOnClickListener { view -> onShareClicked(view) }
        }

        // Using viewLifecycleOwner removes the observer when the view is destroyed, so a recreated
        // view does not add a duplicate.
        shareViewModel.shareAppLiveData.observe(viewLifecycleOwner) { shareApp ->
            this@ShareFragment.handleShareApp(shareApp)
        }

    }
}
