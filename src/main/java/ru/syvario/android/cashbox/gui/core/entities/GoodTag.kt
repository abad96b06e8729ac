/*
 * Holds a product tag mapped from the JSON keys text, id, is_favourite and is_preferred, and
 * passes it between Android components as a Parcelable.
 */
package ru.syvario.android.cashbox.gui.core.entities

import android.os.Parcel
import android.os.Parcelable

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import ru.syvario.android.cashbox.gui.core.api.JsonDefaultIfNull

@JsonClass(generateAdapter = true)
@JsonDefaultIfNull
data class GoodTag(
    @Json(name = "text") val name: String = "",
    @Json(name = "id") val id: Long? = null,
    @Json(name = "is_favourite") val isFavourite: Boolean? = null,
    @Json(name = "is_preferred") val isPreferred: Boolean? = null
) : Parcelable {
    /**
     * Gives the name's hash when a name is present, else the id, else the data-class hash of all
     * fields; e.g. two tags both named "x" share a uid whatever their ids.
     */
    val uid: Long
        get() {
            return if (name.isNotEmpty()) {
                name.hashCode().toLong()
            } else {
                id ?: hashCode().toLong()
            }
        }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Each nullable field is preceded by an int flag, 0 for null and 1 for present, which
     * createFromParcel reads back in the same order before deciding whether to read the value.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(name)

        if (id == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeLong(id)
        }

        if (isFavourite == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(if (isFavourite) 1 else 0)
        }

        if (isPreferred == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(if (isPreferred) 1 else 0)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<GoodTag> =
                object : Parcelable.Creator<GoodTag> {
                    override fun createFromParcel(parcel: Parcel): GoodTag {
                        return GoodTag(parcel.readString()!!,
                                if (parcel.readInt() != 0) parcel.readLong() else null,
                                if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
                                if (parcel.readInt() != 0) parcel.readInt() != 0 else null)
                    }

                    override fun newArray(size: Int): Array<GoodTag?> {
                        return arrayOfNulls(size)
                    }
                }
    }
}
