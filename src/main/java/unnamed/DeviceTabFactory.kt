package unnamed

import com.jieli.jl_filebrowse.bean.SDCardBean

/**
 * Builds the bell page of one storage of the watch for the alarm bell tabs.
 */
object DeviceTabFactory {

    /**
     * index and cluster are the alarm's bell on this storage (index is then the storage's own
     * index), or both -1 when its bell is elsewhere.
     */
    fun createDeviceTab(device: SDCardBean, index: Byte, cluster: Int): BaseFragment5 {
        return AlarmBellFragment().apply {
            setDevice(device)
            setBellCluster(if (index >= 0) cluster else -1)
        }
    }
}
