/*
 * Shows a bottom sheet whose grid lists the ways to share. Tapping a cell writes that entry into
 * shareAppLiveData of the ShareViewModel scoped to the activity, then closes the sheet. The page
 * observing that LiveData does the sharing. The sheet and the page meet only through that
 * activity-scoped ViewModel, so they must belong to the same activity.
 */
package com.mivira.fit.share

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.mivira.fit.R
import com.mivira.fit.share.rv.ShareApp
import com.mivira.fit.share.rv.ShareAppViewHolder

/**
 * Sharing with a share sheet: a bottom sheet lists the ways to share, and the one picked goes to
 * the activity's ShareViewModel, whose page then saves its image and hands it over.
 */
object ShareSheetDiff : AbstractShareDiff {
    /**
     * A new sheet for each call; the tag is passed through to the fragment manager.
     */
    override fun showShareBottomSheet(fragmentManager: FragmentManager, tag: String) {
        ShareBottomSheet().show(fragmentManager, tag)
    }
}

class ShareBottomSheet : BottomSheetDialogFragment() {

    /**
     * One entry today, the system share sheet; each cell's position indexes this list.
     */
    private val apps = listOf(ShareApp(R.string.share_to_apps, R.drawable.share, SystemShare))

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        RecyclerView(requireContext()).apply {
            // Four cells per row.
            layoutManager = GridLayoutManager(requireContext(), 4)
            adapter = object : RecyclerView.Adapter<ShareAppViewHolder>() {
                override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                    ShareAppViewHolder(inflater.inflate(R.layout.item_share_app, parent, false)) { pick(it) }

                override fun getItemCount(): Int = apps.size

                override fun onBindViewHolder(holder: ShareAppViewHolder, position: Int) {
                    holder.iconIv.setImageResource(apps[position].iconRes)
                    holder.nameTv.setText(apps[position].nameRes)
                }
            }
        }

    private fun pick(position: Int?) {
        // A null or out-of-range position is ignored and the sheet stays open: null becomes -1,
        // and with one app any position other than 0 gives null.
        val app = apps.getOrNull(position ?: -1) ?: return
        // Scoped to the activity, so the page observing the same ViewModel receives the choice.
        ViewModelProvider(requireActivity())[ShareViewModel::class.java].shareAppLiveData.value = app
        // Closes only after the choice is posted.
        dismiss()
    }
}
