package unnamed

import android.bluetooth.BluetoothDevice
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * Rows of the add-device list: the name (or the MAC when the device has none), the MAC and the
 * connection state. The connect button is a child-click view.
 */
class ScanDeviceAdapter : BaseQuickAdapter<ScanDevice, BaseViewHolder>(ItemLayouts.itemDevice) {

    init {
        addChildClickViewIds(ViewIds.connectView)
    }

    override fun convert(holder: BaseViewHolder, item: ScanDevice) {
        val address = item.device.address
        val name = try {
            item.device.name
        } catch (e: SecurityException) {
            null
        }
        holder.setText(ViewIds.tvDeviceName, if (name.isNullOrBlank()) address else name)
        holder.setText(ViewIds.tvMac, address)
        val (statusText, iconResId) = when (item.connectStatus) {
            ConnectionState.Connecting -> StringRes.connecting to ResIds.icStatusDisconnected
            ConnectionState.Connected -> StringRes.connected to ResIds.icStatusConnected
            else -> StringRes.disconnected to ResIds.icStatusDisconnected
        }
        holder.setText(ViewIds.tvStatus, statusText)
        holder.setImageResource(ViewIds.ivStatus, iconResId)
        holder.getView<View>(ViewIds.llBattery).visibility = View.GONE
        // Only a disconnected device offers the connect button.
        holder.getView<View>(ViewIds.connectView).visibility =
            if (item.connectStatus == ConnectionState.Disconnected) View.VISIBLE else View.INVISIBLE
    }

    /**
     * Sets the state of the row of this device (same MAC); devices not in the list are ignored.
     */
    fun updateStatus(device: BluetoothDevice, connectionState: ConnectionState) {
        val index = data.indexOfFirst { it.device.address.equals(device.address, true) }
        if (index < 0) return
        data[index].connectStatus = connectionState
        notifyItemChanged(index + headerLayoutCount)
    }
}
