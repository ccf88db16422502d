/*
 * Binds each device record to a list row, filling in the name, MAC, image, connection status and
 * battery views. In convert, isConnected comes from the record's status and then sets the image
 * opacity, the connect view's visibility and the battery row's visibility, while miviraType values
 * 2 and 5 override the opacity and the battery display. Images go from loadImage to loadImageUrl,
 * which picks GIF or bitmap loading in Glide.
 */
package unnamed

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mivira.sdk.bean.device.MiviRaDeviceRecord

class MiviRaDeviceAdapter : BaseRecordAdapter(ItemLayouts.itemDevice) {

    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseViewHolder, item: MiviRaDeviceRecord) {
        val miviraType = item.device.miviraType
        val battery = item.battery
        // The name falls back from deviceName to deviceModel to "Watch", skipping null or blank
        // values, so a blank name with model "X" shows "X".
        holder.setText(
            ViewIds.tvDeviceName,
            item.device.deviceName.takeIf { !it.isNullOrBlank() }
                ?: item.device.deviceModel.takeIf { !it.isNullOrBlank() }
                ?: "Watch"
        )

        holder.setText(ViewIds.tvMac, item.device.mac)
        val ivImg: ImageView = holder.getView(ViewIds.ivDevice)

        loadImage(ivImg, item)
        val tvStatus = holder.getView<TextView>(ViewIds.tvStatus)

        // Connecting shares the disconnected icon, so only Connected gets the connected icon, and
        // any other status shows as disconnected.
        val (statusText, iconResId) = when (item.status) {
            ConnectionState.Connecting -> StringRes.connecting to ResIds.icStatusDisconnected
            ConnectionState.Connected -> StringRes.connected to ResIds.icStatusConnected
            else -> StringRes.disconnected to ResIds.icStatusDisconnected
        }
        holder.setImageResource(ViewIds.ivStatus, iconResId)

        tvStatus.setText(statusText)

        val isConnected = ConnectionState.Connected == item.status

        // Type 2 devices stay fully opaque even when disconnected, and the others dim to half
        // opacity unless connected.
        ivImg.alpha =
            when {
                miviraType == 2 -> 1.0f
                isConnected -> 1.0f
                else -> 0.5f
            }

        if (isConnected) {
            context.getString(StringRes.batteryFormat, battery)
        }

        holder.getView<View>(ViewIds.connectView).visibility = if (isConnected) View.INVISIBLE else View.VISIBLE

        holder.getView<LinearLayout>(ViewIds.llBattery)
            .apply {
                // Type 5 hides the battery row whatever the connection state, and INVISIBLE keeps
                // the row's space in the layout.
                if (miviraType == 5) {
                    visibility = View.INVISIBLE
                } else {
                    visibility = if (isConnected) View.VISIBLE else View.INVISIBLE
                }
            }

        val ivBattery = holder.getView<ImageView>(ViewIds.ivBattery)
        holder.getView<TextView>(ViewIds.tvBattery).text = "$battery %"
        val level = battery
        // The raw battery value becomes the drawable level, so the drawable's level ranges must
        // match the battery scale.
        ivBattery.setImageLevel(level)

        addChildClickViewIds(ViewIds.connectView)
        bindViewClickListener(holder, ViewIds.tvStatus)
    }

    fun loadImage(view: ImageView, item: MiviRaDeviceRecord) {
        val imgUrl = item.device.imgUrl
        loadImageUrl(context, view, imgUrl)
    }


    fun loadImageUrl(context: Context, view: ImageView, url: String?) {
        val placeholder = ResIds.defaultDeviceImage
        // A null URL sets the placeholder directly without starting a Glide request.
        if (url == null) {
            view.setImageResource(placeholder)
            return
        }
        // The ".gif" suffix is matched case-sensitively, and GIFs cache only the decoded resource
        // while other images cache both the source and the result.
        if (url.endsWith(".gif")) {
            Glide.with(context).asGif()
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .error(placeholder)
                .into(view)
        } else {
            Glide.with(context).asBitmap()
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(placeholder)
                .into(view)
        }
    }

}
