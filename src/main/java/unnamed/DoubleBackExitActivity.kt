/*
 * Implements "press back twice to exit": the first press only records its time, and a second press
 * within one second closes every activity tracked by ActivityManager.
 */
package unnamed

import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import com.jieli.component.ActivityManager

/**
 * 点击两次返回键退出应用
 */
abstract class DoubleBackExitActivity : BaseDialogActivity() {

    /**
     * Zero means no earlier press, so the first press always just records its time.
     */
    private var lastBackPressTime: Long = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 给OnBackPressedDispatcher注册回调，点击两次返回键退出应用
        val onBackPressedDispatcher = this.onBackPressedDispatcher
        val callback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                val currentTime = System.currentTimeMillis()
                // Example: presses at 5000 and 5800 ms differ by 800, which is within 1000, so the
                // app exits. Presses at 5000 and 6200 differ by 1200, so the window restarts from
                // 6200.
                if (currentTime - lastBackPressTime > 1000) {
                    lastBackPressTime = currentTime
                } else {
                    // Disabling the callback first means a later back press goes to the default
                    // handling instead of repeating this logic.
                    isEnabled = false
                    ActivityManager.getInstance().popAllActivity()
                }
            }
        }
        onBackPressedDispatcher.addCallback(callback)
    }
}
