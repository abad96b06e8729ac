/*
 * Describes a unit of measure for goods, with defaults for any field left out. It can travel
 * between Android components as a Parcelable. stepMultiplied combines step and multiply, isPiece
 * checks the count type or an OKEI code, and getTag2108 turns the OKEI code into an integer.
 * toUnit copies GoodUnit's seven fields, while toGoodUnit passes the whole Unit to GoodUnit's
 * constructor.
 */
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
    @JvmField
    @Json(name = "id") val id: Long = 1,
    @Json(name = "name") val name: String = "штуки",
    @Json(name = "code") val shortName: String = "шт.",
    @JvmField
    @Json(name = "step") var step: Float = 1f,
    @JvmField
    @Json(name = "multiply") val multiply: Float = 1f,
    @JvmField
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
     * Writes the fields in the exact order createFromParcel reads them, so changing the order on
     * one side only shifts every later read. countType is stored by its enum name so that valueOf
     * can restore it.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.run {
            writeLong(id)
            writeString(name)
            writeString(shortName)
            writeFloat(step)
            writeFloat(multiply)
            writeString(countType.name)
            writeString(okeiCode)
        }
    }

    companion object CREATOR : Parcelable.Creator<Unit> {
        override fun createFromParcel(parcel: Parcel): Unit {
            return parcel.run {
                // name and shortName are asserted non-null because they are written from non-null
                // properties. An unknown count type name makes valueOf throw
                // IllegalArgumentException.
                Unit(
                    readLong(),
                    readString()!!,
                    readString()!!,
                    readFloat(),
                    readFloat(),
                    GoodsCountType.valueOf(readString()!!),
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

fun GoodUnit.toUnit(): Unit = Unit(
  id = id,
  name = name,
  shortName = shortName,
  step = step,
  multiply = multiply,
  countType = countType,
  okeiCode = okeiCode
)

fun Unit.toGoodUnit(): GoodUnit = GoodUnit(this)

/**
 * requireNotNull throws IllegalArgumentException with this message when okeiCode is null. Any code
 * not listed maps to 255: for example, "796" gives 0 and "999" gives 255.
 */
fun Unit.getTag2108(): Int =
  when (requireNotNull(okeiCode) { "Код ОКЕИ ед. измерения равен null" }) {
    "004" -> 20
    "005" -> 21
    "006" -> 22
    "051" -> 30
    "053" -> 31
    "055" -> 32
    "111" -> 40
    "112" -> 41
    "113" -> 42
    "163" -> 10
    "166" -> 11
    "168" -> 12
    "233" -> 51
    "245" -> 50
    "256" -> 80
    "257" -> 81
    "354" -> 73
    "355" -> 72
    "356" -> 71
    "359" -> 70
    "796" -> 0
    "2553" -> 82
    "2554" -> 83
    else -> 255
  }
