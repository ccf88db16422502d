package unnamed

import com.jieli.jl_filebrowse.bean.SDCardBean

/**
 * Builds the bell page of one storage of the watch for the alarm bell tabs.
 */
object DeviceTabFactory {

    /**
     * index and cluster are the alarm's bell on this storage, or -1 when its bell is elsewhere.
     */
    fun createDeviceTab(device: SDCardBean, index: Byte, cluster: Int): BaseFragment5 {
        return AlarmBellFragment().apply {
            setDevice(device, index)
            setBellCluster(cluster)
        }
    }
}
