/*
 * Holds shift data exchanged as JSON under snake_case keys; every property is nullable and
 * defaults to null, so any key may be absent.
 */
package ru.syvario.android.cashbox.gui.core.entities

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Shift(
    @Json(name = "id") val id: Long? = null,
    @Json(name = "pos") var pos: String? = null,
    @Json(name = "opened_date") var openedDate: String? = null,
    @Json(name = "opened_date_unix") var openedDateUNIX: Long? = null,
    @Json(name = "user") var user: User? = null
)
