/*
 * Shows captured media in a pager and lets the user go back or delete the page being viewed. When
 * permissions are held, onViewCreated fills a MediaGridAdapter from listMedia and records the
 * selected page in currentPage. The delete button passes that index to the adapter's removeItem.
 * The adapter's second callback navigates up on success and then deletes the given uri through the
 * content resolver in either case.
 */
package com.mivira.fit.capture.fragments

import android.os.Bundle
import android.view.View
import androidx.core.view.WindowInsetsCompat
import unnamed.DensityUtil
import unnamed.FragmentPreviewBinding
import unnamed.LayoutRes
import unnamed.MediaCaptureFragment
import unnamed.MediaGridAdapter
import unnamed.NavControllerLocator

/**
 * 预览界面
 */
class PreviewFragment : MediaCaptureFragment<FragmentPreviewBinding>(LayoutRes.fragment_preview) {
    override val binding: FragmentPreviewBinding by lazy {
        FragmentPreviewBinding.inflate(layoutInflater)
    }

    /**
     * Starts at 0, the pager's first page, and only the page-selected listener changes it.
     */
    private var currentPage = 0

    private val deleteLauncher = MediaGridAdapter(
        { success, uri ->
            // 删除忽略
        }, { success, uri ->
            if (success) {
                onBackPressed()
            }
            // 删除文件
            requireContext().applicationContext.contentResolver.delete(uri, null, null)
        }
    )

    override fun onBackPressed() {
        view?.let {
            NavControllerLocator.findNavController(it)?.navigateUp()
        }
    }

    private fun onBackClick(view: View) {
        onBackPressed()
    }

    private fun onDeleteClick(view: View) {
        deleteCurrent()
    }

    private fun onPageSelected(index: Int) {
        currentPage = index
    }

    /**
     * With edge-to-edge drawing, content can sit under the system bars, so the back button gets
     * the top system-bar inset to keep it clear of the status bar.
     */
    private fun setupWindow() {
        activity?.window?.let {
            DensityUtil.enableEdgeToEdge(it)
        }
        DensityUtil.doOnApplyWindowInsets(binding.btnBack) { v, windowInsets ->
            val insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
            DensityUtil.applyTopInset(v, insets.top)
        }
    }

    fun deleteCurrent() {
        deleteLauncher.removeItem(currentPage)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupWindow()
        if (hasPermissions()) {
            val viewPager = binding.viewPager
            deleteLauncher.submitList(listMedia())
            viewPager.adapter = deleteLauncher
            DensityUtil.addOnPageSelected(viewPager) {
                onPageSelected(it)
            }
        }
        binding.btnBack.setOnClickListener { onBackClick(it) }
        binding.btnDelete.setOnClickListener { onDeleteClick(it) }
    }

}
