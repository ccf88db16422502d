/*
 * Inflates dialog_choose_photo, wires its three rows to the listener and, in onStart, stretches
 * the window along the bottom of the screen. No row dismisses the dialog, so the listener has to
 * close it.
 */
package com.jieli.healthaide.ui.widget

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.FragmentManager
import com.jieli.healthaide.R
import unnamed.AppDialogFragment

/**
 * Asks where a picture comes from: the camera or the album. isShow is true from show() until the
 * dialog is dismissed.
 */
class ChoosePhotoDialog : AppDialogFragment() {

    interface OnChoosePhotoListener {
        fun onTakePhoto()

        fun onSelectFromAlbum()

        fun onCancel()
    }

    private var listener: OnChoosePhotoListener? = null

    var isShow = false
        private set

    fun setOnChoosePhotoListener(listener: OnChoosePhotoListener?) {
        this.listener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_choose_photo, container, false)
        view.findViewById<View>(R.id.tv_take_photo).setOnClickListener { listener?.onTakePhoto() }
        view.findViewById<View>(R.id.tv_select_album).setOnClickListener { listener?.onSelectFromAlbum() }
        // Cancel only calls the listener; the dialog stays open until the listener dismisses it.
        view.findViewById<View>(R.id.tv_cancel).setOnClickListener { listener?.onCancel() }
        return view
    }

    override fun onStart() {
        super.onStart()
        // The window is set in onStart, once the dialog exists; a null dialog or window is
        // skipped.
        dialog?.window?.apply {
            setGravity(Gravity.BOTTOM)
            setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        }
    }

    override fun show(manager: FragmentManager, tag: String?) {
        // Set before super.show, so a check right after the call already sees true, before the
        // fragment transaction runs.
        isShow = true
        super.show(manager, tag)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared when the view is destroyed, which happens when the dialog is dismissed.
        isShow = false
    }
}
