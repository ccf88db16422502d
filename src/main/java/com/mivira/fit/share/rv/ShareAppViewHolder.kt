/*
 * Holds one share-app row's icon and name views and reports taps by adapter position.
 */
package com.mivira.fit.share.rv

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import unnamed.ResourceIds2
import unnamed.ResultCallback

class ShareAppViewHolder(itemView: View, private val clickListener : ResultCallback<Int>) : RecyclerView.ViewHolder(itemView){
    val iconIv = itemView.findViewById<ImageView>(ResourceIds2.shareIcon)
    val nameTv = itemView.findViewById<TextView>(ResourceIds2.shareName)

    init {
        itemView.setOnClickListener {
            // The position is read at tap time and can be RecyclerView.NO_POSITION if the item is
            // no longer bound.
            clickListener.onResult(bindingAdapterPosition)
        }
    }
}
