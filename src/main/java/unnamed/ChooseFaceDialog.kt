/*
 * Builds, in code, a scrollable white list with a heading that counts the installed faces against
 * the maximum, then one row for each installed face whose localStatus is not 3. The setters only
 * fill fields that onCreateView reads, so they must be called before the dialog's view is created.
 * Tapping a row closes the dialog and hands the face to install and the tapped face to the
 * listener.
 */
package unnamed

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import com.mivira.sdk.bean.face.WatchFace

/**
 * Asks which installed face to replace with the face to install when the watch is full. The face
 * the watch shows cannot be replaced, so it is not offered.
 */
class ChooseFaceDialog : AppDialogFragment() {

    interface Listener {
        fun onReplaceConfirmed(toInstall: WatchFace, toReplace: WatchFace?)
    }

    /** 1: the watch is full; 2: a face file is waiting to be installed (filePath). */
    private var mode = 1
    private var filePath = ""
    private var faceToInstall: WatchFace? = null
    private var maxFaceCount = 0
    private var localFaces: List<WatchFace> = emptyList()
    private var listener: Listener? = null

    fun setMode(mode: Int) {
        this.mode = mode
    }

    fun setFilePath(path: String) {
        filePath = path
    }

    fun setFaceToInstall(face: WatchFace) {
        faceToInstall = face
    }

    fun setMaxFaceCount(count: Int) {
        maxFaceCount = count
    }

    fun setLocalFaces(faces: List<WatchFace>) {
        localFaces = ArrayList(faces)
    }

    fun setReplaceListener(listener: Listener) {
        this.listener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val padding = DensityUtil.dp2px(16f)
        val list = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.WHITE)
            setPadding(padding, padding, padding, padding)
        }
        list.addView(TextView(context).apply {
            // The count uses every installed face, including those filtered out below; for
            // example, 5 faces and a maximum of 5 give "(5/5)".
            text = getString(R.string.watch_face_choose_replace) + " (${localFaces.size}/$maxFaceCount)"
            textSize = 17f
            setTextColor(Color.BLACK)
        })
        // Read once here, so a face set after the view exists never reaches the rows, and with no
        // face set a tap only closes the dialog.
        val install = faceToInstall
        for (face in localFaces.filter { it.localStatus != 3 }) {
            list.addView(TextView(context).apply {
                text = face.displayName ?: face.name
                setTextColor(Color.DKGRAY)
                setPadding(0, padding / 2, 0, padding / 2)
                setOnClickListener {
                    dismissAllowingStateLoss()
                    if (install != null) {
                        // The file path is copied onto the face only in mode 2 with a non-empty
                        // path, before the face is handed on.
                        if (mode == 2 && filePath.isNotEmpty()) install.customBgPathOnPhone = filePath
                        listener?.onReplaceConfirmed(install, face)
                    }
                }
            })
        }
        return ScrollView(context).apply { addView(list) }
    }
}
