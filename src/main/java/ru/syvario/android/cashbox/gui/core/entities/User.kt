/*
 * Holds a user account record that Moshi serializes through a generated adapter and that Android
 * passes between components as a Parcelable. writeToParcel and the Parcel constructor must read
 * and write the same fields in the same order.
 */
package ru.syvario.android.cashbox.gui.core.entities

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass

/**
 * Пользователь.
 *
 * @property id  идентификатор учетной записи
 * @property name имя
 * @property fio  фамилия имя отчество
 * @property phone номер телефона
 * @property email адрес электронной почты
 */
@JsonClass(generateAdapter = true)
data class User(
  @JvmField
  var email: String? = null,
  var id: Long? = null,
  @JvmField
  var name: String? = null,
  @JvmField
  var fio: String? = null,
  var phone: String? = null
) : Parcelable {
  @Suppress("SENSELESS_COMPARISON")
  constructor(parcel: Parcel) : this(
    email = parcel.readString(),
    id = if (parcel.readInt() == 0) null else parcel.readLong(),
    name = parcel.readString(),
    fio = parcel.readString(),
    phone = parcel.readString()
  )

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeString(email)
    // Parcel has no nullable long, so a 0 or 1 flag comes before the value and the long is written
    // only after a 1; the constructor reads the flag first.
    parcel.writeInt(if (id == null) 0 else 1)
    if (id != null) parcel.writeLong(id!!)
    parcel.writeString(name)
    parcel.writeString(fio)
    parcel.writeString(phone)
  }

  override fun describeContents() = 0

  companion object CREATOR : Parcelable.Creator<User> {
    override fun createFromParcel(parcel: Parcel) = User(parcel)
    override fun newArray(size: Int): Array<User?> = arrayOfNulls(size)
  }
}
