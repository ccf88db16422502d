/*
 * Shows a four-frame countdown, optionally with one sound per frame, and then opens the sports
 * screen with the same arguments. onCreateView builds a centered ImageView and a ValueAnimator
 * whose value runs through the frame indexes. If the countdown tone has sounds, they are first
 * loaded into a SoundPool. The animator starts at once when there are no sounds, or after a sound
 * finishes loading otherwise. CountdownFrameListener swaps the image and plays the matching sound
 * when the integer part of the value changes, scales the image by the fractional part, and
 * releases the pool at the end. The lifecycle callbacks pause, resume and cancel the animator.
 */
package unnamed

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.SoundPool
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.jieli.healthaide.ui.ContentActivity
import com.jieli.jl_rcsp.util.JL_Log

class CountdownFragment : BaseFragment() {

    companion object {

        /**
         * The running type travels in the arguments bundle under "RUNNING_TYPE", and
         * startNextActivity passes that same bundle on to SportsActivity.
         */
        fun launch(context: Context, runningType: Int) {
            val bundle = Bundle()
            bundle.putInt("RUNNING_TYPE", runningType)
            ContentActivity.startContentActivity(
                context, CountdownFragment::class.java.canonicalName, bundle
            )
        }
    }

    private var animator: ValueAnimator? = null

    private fun startNextActivity() {
        // Returns without navigating if the fragment is detached; otherwise the countdown's host
        // activity is finished after the sports screen is started.
        val context = activity ?: return
        ContentActivity.startContentActivity(context, SportsActivity::class.java.canonicalName, arguments)
        context.finish()
    }

    private fun startAnimator() {
        val animator = this.animator ?: return
        // This guard is needed because the load-complete listener fires once per loaded sound, so
        // this method can be called up to four times.
        if (animator.isStarted) return
        animator.start()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        container?.setBackgroundColor(resources.getColor(ColorRes.countdownBackground))
        val imageView = ImageView(requireContext())
        imageView.layoutParams = ConstraintLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply {
            topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
        }
        imageView.scaleType = ImageView.ScaleType.FIT_CENTER
        val images = intArrayOf(
            DrawableRes.countdownFrame1,
            DrawableRes.countdownFrame2,
            DrawableRes.countdownFrame3, DrawableRes.countdownFrame4
        )
        val tone = SportsManager.getSoundSettings().getCountdownTone()
        var sp: SoundPool? = null
        var spIds: IntArray? = null
        if (tone != null) {
            val rIds: IntArray = intArrayOf(
                tone.firstSound(),
                tone.secondSound(),
                tone.thirdSound(),
                tone.fourthSound()
            )
            // spIds holds the pool's sample ids in frame order, and the stream limit equals the
            // sound count, so every frame's sound can play even if earlier ones are still
            // sounding.
            spIds = IntArray(rIds.size)
            sp = SoundPool.Builder()
                .setMaxStreams(spIds.size)
                .setAudioAttributes(
                    AudioAttributes.Builder().setLegacyStreamType(AudioManager.STREAM_RING).build()
                )
                .build()
            for ((i, id) in rIds.withIndex()) {
                spIds[i] = sp.load(requireContext(), id, 1)
            }
        }

        val timerListener = CountdownFrameListener(imageView, images, sp, spIds, this)
        // The value ends at 3.99 rather than 4, so toInt() never yields 4 and ids[4] is never
        // read; at 1000 ms per frame the whole countdown lasts 4000 ms.
        val animator = ValueAnimator.ofFloat(0f, images.size - 0.01f)
        animator.interpolator = LinearInterpolator()
        animator.duration = 1000L * images.size
        animator.addUpdateListener(timerListener)
        animator.addListener(timerListener)
        this.animator = animator

        // With no tone the animator starts immediately; with a tone it waits for a sound to load
        // so the first frame's sound can play.
        if (sp == null) {
            startAnimator()
        } else {
            sp.setOnLoadCompleteListener { _, _, _ ->
                startAnimator()
            }
        }
        return imageView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cancelling triggers onAnimationCancel in the frame listener, and the following end
        // callback then releases the pool.
        animator?.cancel()
    }

    override fun onPause() {
        super.onPause()
        animator?.pause()
    }

    override fun onResume() {
        super.onResume()
        animator?.resume()
    }

    /**
     * This base listener only measures the time from start to end and logs it under the tag "sen";
     * its other callbacks do nothing.
     */
    open class CountdownTimerListener : ValueAnimator.AnimatorUpdateListener,
        Animator.AnimatorListener {
        private var startTime: Long = 0L

        override fun onAnimationUpdate(animation: ValueAnimator) {
        }

        override fun onAnimationStart(animation: Animator) {
            startTime = System.currentTimeMillis()
        }

        override fun onAnimationEnd(animation: Animator) {
            JL_Log.d(
                "sen",
                "sportsCountdown take time = ${System.currentTimeMillis() - startTime}"
            )
        }

        override fun onAnimationCancel(animation: Animator) {
        }

        override fun onAnimationRepeat(animation: Animator) {
        }
    }

    class CountdownFrameListener(
        private val view: ImageView,
        private val ids: IntArray,
        private val pool: SoundPool?,
        private val soundIds: IntArray?,
        private val fragment: CountdownFragment
    ) : CountdownTimerListener() {

        /**
         * Starting at -1 makes the first update, with index 0, count as a frame change, so the
         * first image and sound are shown.
         */
        private var lastFrame = -1
        private var cancelled = false

        override fun onAnimationCancel(animation: Animator) {
            super.onAnimationCancel(animation)
            cancelled = true
        }

        override fun onAnimationUpdate(animation: ValueAnimator) {
            val value = animation.animatedValue as? Float ?: return
            // For example, a value of 2.4 gives index 2 and a scale of 0.4, so each image grows
            // from 0 to nearly full size over its second.
            val index = value.toInt()
            if (index != lastFrame) {
                lastFrame = index
                view.setImageResource(ids[index])
                if (pool != null && soundIds != null) {
                    // soundIds is index-aligned with ids, so the sound for frame n plays exactly
                    // when image n first appears.
                    pool.play(soundIds[lastFrame], 1f, 1f, 1, 0, 1f)
                }
            }
            val scale = value - lastFrame
            view.scaleX = scale
            view.scaleY = scale
        }

        override fun onAnimationEnd(animation: Animator) {
            super.onAnimationEnd(animation)
            // The pool is released on every end, including one that follows a cancel.
            pool?.release()
            // Leaves for the sports screen only once the last frame was reached without a cancel;
            // a cancel ends here without navigating.
            if (!cancelled && lastFrame >= ids.size - 1) {
                fragment.startNextActivity()
            }
        }
    }
}
