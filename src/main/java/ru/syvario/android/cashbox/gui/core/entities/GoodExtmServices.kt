/*
 * Holds an executor id and an optional required flag, read from snake_case JSON keys, and writes
 * them to a Parcel. The nullable Boolean is written as a presence int, followed by a second 0 or 1
 * int only when the flag is present, and createFromParcel reads them in the same order.
 */
package ru.syvario.android.cashbox.gui.core.entities

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GoodExtmServices(
    @Json(name = "executor_id")
    var executorId:Long,
    @Json(name = "executor_required")
    var executorRequired:Boolean?
): Parcelable {

    companion object CREATOR : Parcelable.Creator<GoodExtmServices> {
        override fun createFromParcel(parcel: Parcel): GoodExtmServices {
            return GoodExtmServices(
                parcel.readLong(),
                when (parcel.readInt()) {
                    0 -> null
                    else -> parcel.readInt() != 0
                }
            )
        }

        override fun newArray(size: Int): Array<GoodExtmServices?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.let {
            it.writeLong(executorId)
            executorRequired?.let { required ->
                dest.writeInt(1)
                dest.writeInt(if (required) {
                    1
                } else {
                    0
                })
            } ?: kotlin.run {
                dest.writeInt(0)
            }
        }
    }
}
