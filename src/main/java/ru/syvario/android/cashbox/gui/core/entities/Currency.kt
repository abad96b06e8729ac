/*
 * Currency value that is read from and written to JSON under snake_case keys and passed between
 * Android components as a Parcelable. Every property has a default, so a partial JSON object still
 * produces a Currency.
 */
package ru.syvario.android.cashbox.gui.core.entities

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@JsonClass(generateAdapter = true)
@Parcelize
class Currency(

    @Suppress("CanBeParameter")
    @Json(name = "code")
    val code: Int = 0,

    @Json(name = "name")
    val name: String? = null,

    @Suppress("CanBeParameter")
    @Json(name = "short_name")
    val shortName: String = "у.е.",

    @Suppress("CanBeParameter")
    @Json(name = "symbol")
    val symbol: String = "у.е.",
) : Parcelable {

    /** @suppress */
    override fun toString(): String = name ?: shortName
}
