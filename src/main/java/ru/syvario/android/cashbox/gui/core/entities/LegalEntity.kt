/*
 * Models a legal entity that Moshi reads from and writes to JSON; any absent field falls back to
 * its constructor default.
 */
package ru.syvario.android.cashbox.gui.core.entities

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import ru.syvario.android.cashbox.gui.core.api.JsonDefaultIfNull

@JsonClass(generateAdapter = true)
@JsonDefaultIfNull
data class LegalEntity(
    @Json(name = "id") val id: Long,
    @Json(name = "name") val name: String = "",
    @Json(name = "fullname") val fullName: String = "",
    @Json(name = "taxation_type") val _taxationType: TaxationType? = null,
    @Json(name = "taxation_type_one") val taxationTypeOne: TaxationType? = _taxationType,
    @Json(name = "taxation_type_two") val taxationTypeTwo: TaxationType? = null
)
