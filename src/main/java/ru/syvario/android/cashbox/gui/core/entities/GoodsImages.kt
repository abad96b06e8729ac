package ru.syvario.android.cashbox.gui.core.entities

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 *  Структура с ссылками на иображения товара
 *
 * @property full Ссылка на изображение в полном размере
 * @property autox30 Ссылка на изображение в размере 30х30 пикселов
 * @property autox100 Ссылка на изображение в размере 100х100 пикселов
 */
@JsonClass(generateAdapter = true)
data class GoodsImages(
    @JvmField val full: String? = null,
    @JvmField val autox30: String? = null,
    @JvmField @Json(name = "100x100") val autox100: String? = null,
): Parcelable {

    /**
     * No file descriptors are written, so the flags are 0.
     */
    override fun describeContents(): Int = 0

    /**
     * A Parcel has no field names. createFromParcel must read the strings in this same order, so
     * reordering either side silently swaps the links.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        with(out) {
            writeString(full)
            writeString(autox30)
            writeString(autox100)
        }
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<GoodsImages> = object : Parcelable.Creator<GoodsImages> {
            override fun createFromParcel(parcel: Parcel): GoodsImages {
                return with(parcel) {
                    GoodsImages(
                        full = readString(),
                        autox30 = readString(),
                        autox100 = readString()
                    )
                }
            }

            override fun newArray(size: Int): Array<GoodsImages?> {
                return arrayOfNulls(size)
            }
        }
    }
}
