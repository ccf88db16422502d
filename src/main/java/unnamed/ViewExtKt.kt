/*
 * Kotlin extensions for common view chores: picking a main-thread executor, page-selection and
 * insets callbacks, single-margin setters and a two-way flip animation for an ImageButton. Each
 * helper acts on its receiver right away and keeps no state of its own.
 */
package unnamed

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageButton
import androidx.viewpager2.widget.ViewPager2
import com.jieli.component.utils.HandlerManager
import java.util.concurrent.Executor

fun Window.setLightStatusBar() {
    gg4.b(this, false)
}

fun Context.getMainExecutor(): Executor {
    // Context.mainExecutor exists only from API 28 (P); older versions get a MainThreadExecutor
    // instead.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        mainExecutor
    } else {
        MainThreadExecutor()
    }
}

/**
 * 设置 ViewPager2 的页面选中监听器
 * @param action 页面选中时的回调函数，参数为选中的页面位置
 */
fun ViewPager2.setOnPageSelected(action: (Int) -> Unit) {
    // Forwards only page selections; the other paging callbacks keep their empty defaults.
    val onPageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            action(position)
        }
    }
    g(onPageChangeCallback)
}

/**
 * 设置 View 的边缘到边缘的内边距监听器
 * @param action 内边距变化时的回调函数，参数为 View 和 xg4 实例
 */
fun View.setOnApplyInsets(action: (View, xg4) -> Unit) {
    ca4.p0(this)
    // The listener runs action and then returns the insets it received, unchanged.
    ca4.H0(this) { v, insets ->
        action(v, insets)
        insets
    }
}

/**
 * Each margin setter casts layoutParams, so it throws if they are null or not MarginLayoutParams.
 * Reassigning layoutParams makes the view lay out again with the new margin.
 */
fun View.setBottomMargin(bottomMargin: Int) {
    (layoutParams as ViewGroup.MarginLayoutParams).apply {
        this.bottomMargin = bottomMargin
        this@setBottomMargin.layoutParams = this
    }
}

fun View.setMarginEnd(marginEnd: Int) {
    (layoutParams as ViewGroup.MarginLayoutParams).apply {
        this.marginEnd = marginEnd
        this@setMarginEnd.layoutParams = this
    }
}

fun View.setTopMargin(topMargin: Int) {
    (layoutParams as ViewGroup.MarginLayoutParams).apply {
        this.topMargin = topMargin
        this@setTopMargin.layoutParams = this
    }
}

fun ImageButton.flipImageButton(
    toFront: Boolean,
    rotation: Float,
    frontResId: Int,
    backResId: Int,
    onFlipEnd: (Boolean) -> Unit,
) {
    // Turns toward 0 degrees when toFront is true and toward rotation otherwise. If the view
    // already sits at the target, it first jumps to the other end so there is a turn to animate.
    if (toFront) {
        if (this.rotationY == 0f) {
            this.rotationY = rotation
        }
        this.animate()
            .rotationY(0f)
            .setDuration(200)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    // The callback gets the opposite of toFront, e.g. false after flipping to the
                    // front.
                    onFlipEnd(!toFront)
                }
            })
        // The image swaps at 100 ms, halfway through the 200 ms turn.
        HandlerManager.getInstance().mainHandler.postDelayed(obj@{
            setImageResource(frontResId)
        }, 100)
    } else {
        if (this.rotationY == rotation) {
            this.rotationY = 0f
        }
        this.animate()
            .rotationY(rotation)
            .setDuration(200)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    onFlipEnd(!toFront)
                }
            })
        HandlerManager.getInstance().mainHandler.postDelayed(obj@{
            setImageResource(backResId)
        }, 100)
    }
}
