package ru.syvario.android.cashbox.gui.core.entities

import android.os.Parcel
import android.os.Parcelable

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import ru.syvario.android.cashbox.gui.core.api.JsonDefaultIfNull

/**
 * Единица измерения товара/услуги.
 * Например: "Штука"
 */
@JsonClass(generateAdapter = true)
@JsonDefaultIfNull
data class Unit(
    @Json(name = "id") val id: Long = 1,
    @Json(name = "name") val name: String = "штуки",
    @Json(name = "code") val shortName: String = "шт.",
    @Json(name = "step") var step: Float = 1f,
    @Json(name = "multiply") val multiply: Float = 1f,
    @Json(name = "count_type") val countType: GoodsCountType = GoodsCountType.INTEGER,
    @Json(name = "okei_code") val okeiCode: String? = null,
) : Parcelable {

    /**
     * Является ли единицы измерения, как "Шт." (штучные единицы)
     */
    val isPiece: Boolean
        get() = countType == GoodsCountType.INTEGER || okeiCode?.equals("796") == true

    /**
     * Тип единицы измерения, определяемый по её названию
     */
    val type: UnitType
        get() = UnitType.findOrDefault(name)

    /**
     * Возвращает название единицы измерения.
     */
    override fun toString(): String {
        // Returns the full name, not shortName.
        return name
    }

    /**
     * Шаг, умноженный на множитель
     */
    val stepMultiplied: Float
        get() = step * multiply

    // region Parcelable
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Values are written in constructor-parameter order because createFromParcel reads them back
     * positionally. Both lists must change together.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.run {
            writeLong(id)
            writeString(name)
            writeString(shortName)
            writeFloat(step)
            writeFloat(multiply)
            // The count type is stored as its constant name and rebuilt with valueOf, which throws
            // IllegalArgumentException if that constant is renamed or removed.
            writeString(countType.name)
            writeString(okeiCode)
        }
    }

    /**
     * Naming the companion CREATOR exposes the static CREATOR field that Android's Parcelable
     * lookup requires.
     */
    companion object CREATOR : Parcelable.Creator<Unit> {
        override fun createFromParcel(parcel: Parcel): Unit {
            return parcel.run {
                // Every argument comes from the parcel, so the constructor defaults never apply
                // when unparcelling.
                Unit(
                    readLong(),
                    readString(),
                    readString(),
                    readFloat(),
                    readFloat(),
                    GoodsCountType.valueOf(readString()),
                    readString(),
                )
            }
        }

        override fun newArray(size: Int): Array<Unit?> {
            return arrayOfNulls(size)
        }
    }
    // endregion
}
