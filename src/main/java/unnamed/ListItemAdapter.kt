/*
 * Binds SettingItem rows into the settings list layout. Each row shows or hides its start icon,
 * main icon, subtitle, arrow and badge from the item's fields. Icons load through Glide, scoped to
 * the activity, at a fixed square size.
 */
package unnamed

import android.text.TextUtils
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 列表条目适配器
 */
class ListItemAdapter(private val activity: FragmentActivity) :
    BaseQuickAdapter<SettingItem, BaseViewHolder>(
        SettingLayouts.ITEM
    ) {

    override fun convert(holder: BaseViewHolder, item: SettingItem) {
        holder.setText(ResourceIds.TITLE, item.title)
        // Hidden when the resource id is zero or negative; the image is still set, but it is not
        // shown.
        holder.setGone(ResourceIds.START_ICON, item.startIconRes <= 0)
        holder.setImageResource(ResourceIds.START_ICON, item.startIconRes)

        val iconResId = item.iconRes
        val iconUrl = item.iconUrl
        // The icon stays visible if either a positive resource id or a non-empty URL is present.
        holder.setGone(ResourceIds.ICON, iconResId <= 0 && TextUtils.isEmpty(iconUrl))
        val iconView = holder.getView<ImageView>(ResourceIds.ICON)
        val wh = DensityUtil.dpToPx(50f)

        if (iconResId > 0) {
            Glide.with(activity)
                .load(iconResId)
                .override(wh, wh)
                .into(iconView)
        }

        // When both a resource and a URL are set, this request is issued second on the same view,
        // and Glide replaces the earlier request, so the URL image is the one shown.
        if (!TextUtils.isEmpty(iconUrl)) {
            Glide.with(activity)
                .load(iconUrl)
                .override(wh, wh)
                .into(iconView)
        }
        holder.setText(ResourceIds.SUBTITLE, item.subtitle)
        // An empty or null subtitle hides the view after its text is set.
        holder.setGone(ResourceIds.SUBTITLE, TextUtils.isEmpty(item.subtitle))

        holder.setGone(ResourceIds.ARROW, !item.showArrow)
        holder.setGone(ResourceIds.BADGE, !item.showBadge)
    }
}

/** The first-profile page's name for the settings list adapter and its rows. */
typealias SettingsAdapter = ListItemAdapter
typealias SettingsItem = SettingItem
