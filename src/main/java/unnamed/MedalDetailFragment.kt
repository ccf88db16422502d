/*
 * Shows one medal's icon, name, description and whether it was fetched, under a top bar with a
 * back button. newInstance packs the medal and flag into the arguments, and onCreate reads them
 * back with the same keys, so the keys in both places must match. onViewCreated then binds each
 * view from those two fields.
 */
package unnamed

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.mivira.sdk.bean.ui.mine.MedalInfo

class MedalDetailFragment : BaseFragment2() {

    private lateinit var medal: MedalInfo
    private var fetched: Boolean = false

    private lateinit var topBarTitle: TextView
    private lateinit var topBarLeft: TextView
    private lateinit var iconIv: ImageView
    private lateinit var nameTv: TextView
    private lateinit var descTv: TextView
    private lateinit var stateTv: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing arguments or a missing medal fall back to a medal with zero and empty fields, so
        // the lateinit is always set before the views bind.
        medal = BundleUtils.getParcelableCompat(arguments ?: Bundle(), "key_medal", MedalInfo::class.java) ?: MedalInfo(0L, 0, "", "", 0, 0, "","")
        // fetched is false when the arguments or the key are absent.
        fetched = arguments?.getBoolean("key_fetched", false) ?: false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(LayoutRes.fragment_medal_detail, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        topBarTitle = view.findViewById(ResourceIds2.top_bar_title)
        topBarTitle.setTextColor(Color.WHITE)
        topBarTitle.setText(StringResourceIds.medal_detail_title)
        topBarLeft = view.findViewById(ResourceIds2.top_bar_left)
        // setCompoundDrawables draws only within the drawable's bounds, so the bounds are set to
        // its minimum size first.
        val drawable = ContextCompat.getDrawable(requireContext(), DrawableRes.ic_top_bar_back)?.apply {
            setBounds(0, 0, minimumWidth, minimumHeight)
        }
        topBarLeft.setCompoundDrawables(drawable, null, null, null)
        topBarLeft.setOnClickListener {
            onTopBarLeftClick(it)
        }

        iconIv = view.findViewById(ResourceIds2.medal_icon_iv)
        // No image request is made when imgUrl is null. override(300) asks Glide for a 300 by 300
        // pixel image, and DiskCacheStrategy.ALL caches both the source and the resized result.
        medal.imgUrl?.let { url ->
            Glide.with(this)
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(DrawableRes.medal_placeholder)
                .override(300)
                .into(iconIv)
        }

        nameTv = view.findViewById(ResourceIds2.medal_name_tv)
        nameTv.text = medal.name

        descTv = view.findViewById(ResourceIds2.medal_desc_tv)
        descTv.text = medal.description

        stateTv = view.findViewById(ResourceIds2.medal_state_tv)
        // The state text depends only on the fetched flag passed in, not on any field of the
        // medal.
        stateTv.setText(if (fetched) StringResourceIds.medal_fetched else StringResourceIds.medal_not_fetched)
    }

    private fun onTopBarLeftClick(view: View) {
        // Going through the dispatcher lets registered back callbacks handle the press before the
        // default back behaviour.
        activity?.onBackPressedDispatcher?.onBackPressed()
    }

    companion object {
        fun newInstance(medal: MedalInfo, fetched: Boolean): MedalDetailFragment {
            val fragment = MedalDetailFragment()
            val args = Bundle()
            args.putParcelable("key_medal", medal)
            args.putBoolean("key_fetched", fetched)
            fragment.arguments = args
            return fragment
        }
    }
}
