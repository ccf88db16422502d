/*
 * Shows one watch face passed in the arguments. Glide loads its picture with the style's
 * placeholder, the name line uses the display name or else the name, and one formatted line gives
 * resolution, file size and remark.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.mivira.sdk.bean.face.WatchFace

/**
 * A watch face's details (arg "key_watch_face"): its picture, name, resolution, size and remark.
 */
class WatchFaceDetailFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.watch_face_detail, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val titleBar = TitleBarBinding.bind(view.findViewById(R.id.titleLayout))
        titleBar.tvTitle.setText(R.string.watch_face_detail)
        titleBar.ivBack.setOnClickListener { activity?.finish() }
        // Without a face the page keeps only its title bar and back button, because those are set
        // up first.
        val face = arguments?.let { BundleUtils.getParcelableCompat(it, "key_watch_face", WatchFace::class.java) } ?: return
        Glide.with(this).load(face.picUrl)
            .placeholder(AppContainer.instance.styleProvider().placeholderResources().first)
            .into(view.findViewById<ImageView>(R.id.ivDetailFace))
        view.findViewById<TextView>(R.id.tvDetailName).text = face.displayName ?: face.name
        // A missing resolution shows as --, and a missing remark as empty text.
        view.findViewById<TextView>(R.id.tvDetailInfo).text =
            getString(R.string.watch_face_detail_format, face.resolution ?: "--", face.fileSize, face.remark ?: "")
    }
}
