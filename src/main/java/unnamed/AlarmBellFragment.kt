package unnamed

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.jieli.jl_filebrowse.bean.SDCardBean

/**
 * One page of the alarm bell tabs: the bells of one source, the watch's default bells or one of
 * its storages, with the alarm's bell cluster marked (-1 when the alarm's bell is elsewhere).
 */
class AlarmBellFragment : BaseFragment() {

    private var bellCluster = -1
    private var device: SDCardBean? = null

    fun setBellCluster(cluster: Int) {
        bellCluster = cluster
    }

    /**
     * Makes the page show the bells on one storage of the watch.
     */
    fun setDevice(device: SDCardBean) {
        this.device = device
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val source = device?.name ?: getString(StringResourceIds.default_bells)
        return TextView(requireContext()).apply {
            gravity = Gravity.CENTER
            text = if (bellCluster >= 0) "$source : $bellCluster" else source
        }
    }
}
