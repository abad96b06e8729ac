/*
 * An operation performer with an id and a name that can be written to and rebuilt from an Android
 * Parcel. createFromParcel must read the fields in the same order writeToParcel writes them: the
 * long id first, then the name string.
 */
package ru.syvario.android.cashbox.gui.core.entities

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass

/**
 * Исполнитель операции.
 *
 * @param name имя исполнителя
 */
@JsonClass(generateAdapter = true)
data class Executor(
  var id: Long,
  val name: String = "",
) : Parcelable {

  override fun describeContents() = 0

  override fun writeToParcel(out: Parcel, flags: Int) = with(out) {
    writeLong(id)
    writeString(name)
  }

  companion object {
    @JvmField val CREATOR = object : Parcelable.Creator<Executor> {
      // The non-null assertion on name holds because writeToParcel writes a non-null String.
      override fun createFromParcel(parcel: Parcel) = Executor(
        id = parcel.readLong(),
        name = parcel.readString()!!
      )

      override fun newArray(size: Int) = arrayOfNulls<Executor>(size)
    }
  }
}
