/*
 * Shows a centred confirm dialog and forwards a tap on its confirm button to the registered
 * ConfirmListener. The window is styled before the layout is inflated. The listener is dropped in
 * onDestroy, so the fragment no longer holds it after it is destroyed.
 */
package unnamed

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import kotlin.math.roundToInt

class ClickDialogFragment : BaseDialogFragment() {
    private lateinit var binding: ClickDialogBinding
    private var listener: ConfirmListener? = null

    // 定义一个回调接口
    interface ConfirmListener {
        fun onConfirm()
    }

    // 在这里处理点击事件
    private fun onConfirmClick(view: View) {
        // 调用回调
        listener?.onConfirm()
    }

    // 设置监听器
    fun setListener(listener: ConfirmListener?) {
        this.listener = listener
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        dialog?.run {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            window?.run {
                decorView.setPadding(0, 0, 0, 0)
                attributes.run {
                    gravity = Gravity.CENTER
                    // The width is 90% of the screen width; a 1080 px screen gives 972.
                    width = (getScreenWidth() * 0.9).roundToInt()
                    height = ViewGroup.LayoutParams.WRAP_CONTENT
                    // Writing the attributes back makes the window apply the changed gravity and
                    // size.
                    window!!.attributes = this
                }
                // A colour of 0 is fully transparent, so only the inflated layout is visible.
                setBackgroundDrawable(ColorDrawable(0))
            }
        }
        binding = ClickDialogBinding.inflate(inflater, container, false).also {
            it.confirm.setOnClickListener(::onConfirmClick)
        }
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        listener = null
    }

}
