/*
 * Wraps an activity's result code and optional Intent as a Parcelable. writeToParcel and the
 * Parcel constructor must use the same layout: an int result code, an int presence flag, and then
 * the Intent only when the flag is nonzero. CREATOR rebuilds instances through that constructor.
 */
package unnamed

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Parcel
import android.os.Parcelable

@SuppressLint("BanParcelableUsage")
class ActivityResult(val resultCode: Int, val data: Intent?) :
    Parcelable {
    companion object {
        /**
         * Gives the constant name for the two standard codes and the plain number for any other,
         * so -1 becomes "RESULT_OK" and 5 becomes "5".
         */
        fun resultCodeToString(resultCode: Int): String {
            return when (resultCode) {
                android.app.Activity.RESULT_OK -> {
                    "RESULT_OK"
                }
                android.app.Activity.RESULT_CANCELED -> {
                    "RESULT_CANCELED"
                }
                else -> {
                    resultCode.toString()
                }
            }
        }

        @JvmField
        val CREATOR: Parcelable.Creator<ActivityResult> =
            object : Parcelable.Creator<ActivityResult> {
                override fun createFromParcel(parcel: Parcel) = ActivityResult(parcel)
                override fun newArray(size: Int) = arrayOfNulls<ActivityResult>(size)
            }
    }

    /**
     * Arguments are evaluated left to right, so the result code is read before the presence flag,
     * matching the write order.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        if (parcel.readInt() == 0) {
            null
        } else {
            Intent.CREATOR.createFromParcel(parcel)
        }
    ) {
    }

    override fun describeContents() = 0

    override fun toString(): String {
        return "ActivityResult{resultCode=${resultCodeToString(
            resultCode
        )}, data=$data}"
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(resultCode)
        // Writes 1 or 0 as the presence flag so the reader knows whether Intent bytes follow.
        dest.writeInt(if (data == null) 0 else 1)
        data?.writeToParcel(dest, flags)
    }
}
