package unnamed

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.mivira.sdk.bean.face.WatchFace
import com.mivira.sdk.bean.face.WatchFaceStyleGroup

/** Taps on a photo-face template: choosing it, or tapping the chosen one again. */
interface FaceItemListener {
    fun onFaceClicked(uuid: String)

    fun onFaceDeselected(uuid: String)
}

/**
 * A grid of watch faces (market, installed or photo templates): each face's picture, its name
 * (showName) and its state button (showStatus: install, use, in use; delete in edit mode). A tap on
 * the picture goes to the template listener, to the edit action in edit mode, or opens the face's
 * details; the state button installs or shows the face, through the activity's face view model.
 */
class DiyAdapter(
    private val context: Context,
    private val pageTag: String,
    private val showName: Boolean,
    private val showStatus: Boolean
) : RecyclerView.Adapter<DiyAdapter.FaceHolder>() {

    private var faces: List<WatchFace> = emptyList()
    private var styles: List<WatchFaceStyleGroup> = emptyList()
    private var faceSelectListener: FaceItemListener? = null
    private var selectionListener: ResultCallback<Int?>? = null
    private var actionListener: WatchFaceCallback? = null
    private var chosenUuid: String? = null

    /** In edit mode each face's button deletes it; the top bar and the count follow the mode. */
    var isEditMode = false
        @SuppressLint("NotifyDataSetChanged")
        set(value) {
            field = value
            actionListener?.updateInstallButton(value, null)
            selectionListener?.onResult(if (value) faces.size else 0)
            notifyDataSetChanged()
        }

    private val faceHandler: DeviceHandler?
        get() = (context as? FragmentActivity)
            ?.let { ViewModelProvider(it)[WatchFaceRepoViewModel::class.java].deviceHandler }

    /** The market's style groups, for the style name under a face. */
    fun setStyles(styles: List<WatchFaceStyleGroup>) {
        this.styles = styles
    }

    fun setFaceSelectListener(listener: FaceItemListener?) {
        faceSelectListener = listener
    }

    fun setSelectionListener(listener: ResultCallback<Int?>?) {
        selectionListener = listener
    }

    fun setActionListener(listener: WatchFaceCallback?) {
        actionListener = listener
    }

    @SuppressLint("NotifyDataSetChanged")
    fun submitList(list: List<WatchFace>) {
        faces = ArrayList(list)
        if (isEditMode) selectionListener?.onResult(faces.size)
        Logger.tag("WatchFace/$pageTag").log(3, "faces : ${faces.size}")
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = faces.size

    override fun getItemId(position: Int): Long = faces[position].uuid.hashCode().toLong()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FaceHolder =
        FaceHolder(LayoutInflater.from(context).inflate(R.layout.item_face_grid, parent, false))

    override fun onBindViewHolder(holder: FaceHolder, position: Int) {
        val face = faces[position]
        Glide.with(context).load(face.picUrl)
            .placeholder(AppContainer.instance.styleProvider().placeholderResources().first)
            .into(holder.icon)
        val style = styles.firstOrNull { group -> group.watchFaces?.any { it.uuid == face.uuid } == true }
        holder.name.visibility = if (showName) View.VISIBLE else View.GONE
        holder.name.text = listOfNotNull(face.displayName ?: face.name, style?.styleName).joinToString("\n")
        holder.status.visibility = if (showStatus) View.VISIBLE else View.GONE
        holder.status.setText(
            when {
                isEditMode -> R.string.watch_face_delete
                face.localStatus == 3 -> StringRes.statusCurrent
                face.localStatus == 2 -> StringRes.statusDefault
                else -> R.string.watch_face_install
            }
        )
        holder.itemView.isSelected = face.uuid == chosenUuid
        holder.itemView.alpha = if (chosenUuid == null || face.uuid == chosenUuid) 1f else 0.6f
        holder.icon.setOnClickListener { onFaceTapped(face) }
        holder.status.setOnClickListener {
            if (isEditMode) actionListener?.onInstallClicked(face.uuid) else faceHandler?.onFaceSelected(face.uuid)
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun onFaceTapped(face: WatchFace) {
        val templates = faceSelectListener
        when {
            isEditMode -> actionListener?.onInstallClicked(face.uuid)
            templates != null -> {
                if (face.uuid == chosenUuid) {
                    chosenUuid = null
                    templates.onFaceDeselected(face.uuid)
                } else {
                    chosenUuid = face.uuid
                    templates.onFaceClicked(face.uuid)
                }
                notifyDataSetChanged()
            }
            else -> faceHandler?.onFaceClicked(face.uuid)
        }
    }

    class FaceHolder(view: View) : RecyclerView.ViewHolder(view) {
        val icon: ImageView = view.findViewById(R.id.iv_watch_face_icon)
        val name: TextView = view.findViewById(R.id.tv_watch_face_name)
        val status: TextView = view.findViewById(R.id.tv_watch_face_status)
    }
}
