/*
 * Shows a dialog for editing an alarm bell's repeat interval and repeat count. newInstance stores
 * the bell settings and the confirm listener on the new instance. onViewCreated fills the two seek
 * bars and shows or hides each one according to what the bell allows. Confirm then passes the
 * chosen values back through OnConfirmListener.
 */
package unnamed

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import com.jieli.healthaide.ui.device.alarm.widget.NumSeekBar
import com.jieli.jl_rcsp.model.command.AlarmExpandCmd

class BellAlarmDialog : BaseDialogFragment() {

    companion object {
        /**
         * Fixed option sets for the interval and count seek bars.
         */
        private val intervalOptions = intArrayOf(5, 10, 15, 20, 25, 30)
        private val countOptions = intArrayOf(1, 3, 5, 10)

        /**
         * Stores the bell settings and listener in fields, not in arguments. A null bellArg leaves
         * both seek bars and their titles hidden.
         */
        fun newInstance(bellArg: AlarmExpandCmd.BellArg?, listener: OnConfirmListener?): BellAlarmDialog {
            return BellAlarmDialog().also {
                it.bellArg = bellArg
                it.listener = listener
            }
        }
    }

    private var bellArg: AlarmExpandCmd.BellArg? = null
    private var listener: OnConfirmListener? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(LayoutRes.dialogBellSetting, container, false)
    }

    /**
     * Sizes the window in onStart, when the dialog window exists. Width is 90% of the screen, e.g.
     * 1080 px gives 972, height wraps the content, and a half-strength dim is drawn behind. The
     * decor background is made transparent.
     */
    override fun onStart() {
        super.onStart()
        val dialog = dialog ?: return
        val window = dialog.window ?: return
        val params = window.attributes
        params.dimAmount = 0.5f
        params.flags = params.flags or WindowManager.LayoutParams.FLAG_DIM_BEHIND
        params.width = (getScreenWidth() * 0.9f).toInt()
        params.height = WindowManager.LayoutParams.WRAP_CONTENT
        window.attributes = params
        window.decorView.rootView.setBackgroundColor(Color.TRANSPARENT)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val sbInterval = view.findViewById<NumSeekBar>(ResourceIds2.sbInterval)
        val sbCount = view.findViewById<NumSeekBar>(ResourceIds2.sbCount)
        // When bell settings are missing, 0 is passed as the starting value.
        sbInterval.f(intervalOptions, bellArg?.interval?.toInt() ?: 0)
        sbCount.f(countOptions, bellArg?.count?.toInt() ?: 0)

        // Each bar and its title are shown only when the bell reports that field as settable.
        val canSetInterval = bellArg?.isCanSetInterval() ?: false
        sbInterval.setVisibility(if (canSetInterval) View.VISIBLE else View.GONE)
        view.findViewById<View>(ResourceIds2.tvIntervalTitle).setVisibility(
            if (canSetInterval) View.VISIBLE
            else View.GONE
        )
        val canSetCount = bellArg?.isCanSetCount() ?: false
        sbCount.setVisibility(if (canSetCount) View.VISIBLE else View.GONE)
        view.findViewById<View>(ResourceIds2.tvCountTitle).setVisibility(
            if (canSetCount) View.VISIBLE
            else View.GONE
        )

        view.findViewById<View>(ResourceIds2.btnCancel).setOnClickListener { onCancelClicked(it) }
        view.findViewById<View>(ResourceIds2.btnConfirm).setOnClickListener { onConfirmClicked(sbCount, sbInterval, it) }
    }

    private fun onCancelClicked(v: View) {
        dismissAllowingStateLoss()
    }

    /**
     * Dismisses first, then hands count and interval to the listener in that argument order. With
     * no listener the chosen values are dropped.
     */
    private fun onConfirmClicked(sbCount: NumSeekBar, sbInterval: NumSeekBar, v: View) {
        dismissAllowingStateLoss()
        listener?.onConfirm(sbCount.getValue(), sbInterval.getValue())
    }

    fun interface OnConfirmListener {
        fun onConfirm(count: Int, interval: Int)
    }

}
