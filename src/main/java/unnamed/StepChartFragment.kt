/*
 * Base for chart pages that can share an image of their content. onViewCreated takes the
 * activity-scoped ShareViewModel, shows the share button only when sharing is enabled, and
 * observes the chosen app. A click opens the bottom sheet. When an app arrives while the page is
 * resumed, share draws shareContentView to a bitmap, writes it as a JPEG on the IO dispatcher, and
 * hands the file to that app.
 */
package unnamed

import android.graphics.Bitmap
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.core.view.drawToBitmap
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.mivira.fit.share.ShareViewModel
import com.mivira.fit.share.rv.ShareApp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.util.Date

abstract class StepChartFragment : BaseFragment() {

    lateinit var shareViewModel: ShareViewModel

    /** The view drawn into the shared image. */
    abstract fun shareContentView(): View

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // 初始化 分享相关
        shareViewModel =
        ViewModelProvider(requireActivity()).get(ShareViewModel::class.java)
        // A layout without the share button simply skips this setup.
        view.findViewById<FloatingActionButton?>(ResourceIds2.shareButton)?.apply {
            visibility = if (ActivityTracker.isShareEnabled()) View.VISIBLE else View.INVISIBLE
            setOnClickListener(::onShareClicked)
        }
        shareViewModel.shareAppLiveData.observe(viewLifecycleOwner, ::onShareAppReady)
    }

    /** 点击分享按钮 */
    private fun onShareClicked(view: View) {
        ShareViewModel.logger.log(Log.DEBUG, "点击分享按钮")
        shareViewModel.showShareBottomSheet(childFragmentManager, "share_step_detail")
    }

    /** 按下分享app后, 准备好分享数据 */
    private fun onShareAppReady(app: ShareApp?) {
        if (lifecycle.currentState != Lifecycle.State.RESUMED) return
        ShareViewModel.logger.log(Log.DEBUG, "准备分享给 : $app : ${javaClass.simpleName} : ${lifecycle.currentState}")
        app?.let { share(it) }
    }

    /** 通过 app 分享 */
    private fun share(shareApp: ShareApp) {
        // Failures inside this coroutine go to ShareExceptionHandler and are logged rather than
        // crashing.
        lifecycleScope.launch(ShareExceptionHandler()) {
            val timFormatter = DateFormatter.formatter("yyyyMMdd_HHmmssSSS")
            // The view is drawn on the main thread before switching to IO; a view that is not laid
            // out throws here.
            val bitmap = shareContentView().drawToBitmap()
            ShareViewModel.logger.log(Log.DEBUG, "生成图片 : $bitmap")
            val file = withContext(Dispatchers.IO) {
                // 子线程：保存图片
                val file = File(requireContext().getExternalFilesDir("health_chart"), "step_${timFormatter.format(Date())}.jpg")
                // JPEG at quality 100; the compress result is only logged.
                val keepSuccessful = file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }
                ShareViewModel.logger.log(Log.DEBUG, "保存图片结果 : $keepSuccessful")
                file
            }
            shareApp.shareImpl.share(requireContext(), file)
        }
    }
}
