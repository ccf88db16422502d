package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.mivira.sdk.bean.device.MiviRaDeviceRecord
import com.mivira.sdk.bean.face.WatchFace

/**
 * A dialog about one watch face of a watch (args "key_device_record", "key_watch_face",
 * "key_enable"): a title, the face's picture between two state icons, a text and a progress bar.
 * Its view model is its own, so each dialog sees only the states of its own operation.
 */
abstract class WatchFaceConfirmDialog : AppDialogFragment() {

    abstract val title: String

    private var ready = false
    private var record: MiviRaDeviceRecord? = null
    private var watchFace: WatchFace? = null

    /** Whether the dialog's actions are enabled (arg "key_enable"). */
    var isActionEnabled = false
        private set

    val deviceRecord: MiviRaDeviceRecord?
        get() = record

    fun setDeviceRecord(record: MiviRaDeviceRecord?) {
        this.record = record
    }

    fun setEnabledFlag(enabled: Boolean) {
        isActionEnabled = enabled
    }

    /** Reads the arguments; false when the dialog lacks what it needs. */
    open fun readArguments(): Boolean {
        val bundle = arguments ?: return false
        setEnabledFlag(bundle.getBoolean("key_enable", false))
        record = BundleUtils.getParcelableCompat(bundle, "key_device_record", MiviRaDeviceRecord::class.java)
        watchFace = BundleUtils.getParcelableCompat(bundle, "key_watch_face", WatchFace::class.java)
        return record != null && watchFace != null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        ready = readArguments()
        return inflater.inflate(R.layout.watch_face_confirm, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getTitleView().text = title
    }

    fun isReady(): Boolean = ready

    fun getWatchFace(): WatchFace? = watchFace

    fun getTarget(): MiviRaDeviceRecord? = record

    fun getTitleView(): TextView = requireView().findViewById(R.id.tvConfirmTitle)

    fun getContentView(): TextView = requireView().findViewById(R.id.tvConfirmContent)

    fun getIconView(): ImageView = requireView().findViewById(R.id.ivConfirmLeft)

    fun getStateIconView(): ImageView = requireView().findViewById(R.id.ivConfirmRight)

    fun getFaceImageView(): ImageView = requireView().findViewById(R.id.ivConfirmFace)

    fun getLoadingView(): Progress = Progress(requireView().findViewById(R.id.pbConfirm), getContentView())

    fun getWatchFaceViewModel(): DeviceWatchFaceViewModel =
        ViewModelProvider(this)[DeviceWatchFaceViewModel::class.java]

    /** The operation succeeded: the dialog closes. */
    fun notifyResult() {
        dismissAllowingStateLoss()
    }

    /**
     * The progress bar: turning with a text while the watch works (periodMs, the turn the text
     * stands for, is only kept for the description), or the part done.
     */
    class Progress(private val bar: ProgressBar, private val text: TextView) {
        fun show(textRes: Int, periodMs: Int) {
            bar.visibility = View.VISIBLE
            bar.isIndeterminate = true
            bar.contentDescription = "${bar.context.getString(textRes)} ($periodMs ms)"
            text.setText(textRes)
        }

        fun hide() {
            bar.visibility = View.GONE
        }

        /** fraction: 0 to 1. */
        fun setProgress(fraction: Float) {
            bar.isIndeterminate = false
            bar.progress = (fraction * 100).toInt()
        }

        fun startIndicator(textRes: Int, periodMs: Int) = show(textRes, periodMs)

        fun stopIndicator() {
            bar.isIndeterminate = false
        }
    }
}
