package com.mivira.sdk.bean.ui.mine

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

/**
 * A medal as the server sends it: its group (medalType), name, text and picture, and what earns
 * it: the metric counted ("steps", "distance", "workouts") reaching threshold. sort orders the
 * medals within a group.
 */
@SuppressLint("BanParcelableUsage")
class MedalInfo(
    val id: Long,
    val medalType: Int,
    val name: String?,
    val metric: String?,
    val threshold: Long,
    val sort: Int,
    val description: String?,
    val imgUrl: String?,
) : Parcelable {

    constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readLong(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readString()
    )

    override fun describeContents() = 0

    /**
     * This write order is the one the Parcel constructor reads back.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(id)
        dest.writeInt(medalType)
        dest.writeString(name)
        dest.writeString(metric)
        dest.writeLong(threshold)
        dest.writeInt(sort)
        dest.writeString(description)
        dest.writeString(imgUrl)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MedalInfo> =
            object : Parcelable.Creator<MedalInfo> {
                override fun createFromParcel(parcel: Parcel) = MedalInfo(parcel)
                override fun newArray(size: Int) = arrayOfNulls<MedalInfo>(size)
            }
    }
}
