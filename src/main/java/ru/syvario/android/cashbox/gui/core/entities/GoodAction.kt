package ru.syvario.android.cashbox.gui.core.entities

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass

/**
 * Описание акции на товар или группу товаров.
 *
 * @property id Идентификатор акции
 * @property name Краткое описание акции
 * @property mode Режим комбинирования товаров в списке [goods]: [ACTION_BY_AND] или [ACTION_BY_OR]
 * @property description Текст для описания акции при отображении
 * @property goods Список товаров акции
 * @property gifts Список товаров, которые выдаются в качестве подарка по акции
 */
@JsonClass(generateAdapter = true)
data class GoodAction(
    var id:Long,
    val name:String,
    val mode: String,
    val description: String?,
    var goods:List<Good>,
    var gifts:List<Good>,
    ):Parcelable {
    /**
     * The reader must consume fields in exactly the order writeToParcel writes them, or every
     * later field is misread.
     */
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<GoodAction> = object : Parcelable.Creator<GoodAction> {
            override fun createFromParcel(parcel: Parcel): GoodAction {
                // name and mode are read with !!, so a parcel that carries null for either throws
                // here.
                return GoodAction(
                    parcel.readLong(),
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString(),
                    buildList { repeat(parcel.readInt()) { this.add(Good.CREATOR.createFromParcel(parcel)) } },
                    buildList { repeat(parcel.readInt()) { this.add(Good.CREATOR.createFromParcel(parcel)) } }
                )

            }

            override fun newArray(size: Int): Array<GoodAction?> {
                return arrayOfNulls(size)
            }
        }
        /**
         * Values allowed for mode. They are not checked on read or on parse.
         */
        const val ACTION_BY_AND = "and"
        const val ACTION_BY_OR = "or"
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.let{
            it.writeLong(id)
            it.writeString(name)
            it.writeString(mode)
            it.writeString(description)
            // The count goes first so createFromParcel knows how many Good entries to read. Each
            // Good then writes itself into the same parcel.
            it.writeInt(goods.size)
            goods.forEach {good->
                good.writeToParcel(dest,flags)
            }

            it.writeInt(gifts.size)
            gifts.forEach {good->
                good.writeToParcel(dest,flags)
            }

        }
    }
}
