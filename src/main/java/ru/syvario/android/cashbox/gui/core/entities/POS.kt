/*
 * Carries three nullable properties, each defaulting to null, stored under JSON keys id, name and
 * is_active.
 */
package ru.syvario.android.cashbox.gui.core.entities

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class POS(
    @Json(name = "id")
    var id: Long? = null,

    @Json(name = "name")
    var name: String? = null,

    @Json(name = "is_active")
    var isActive: Boolean? = null,
)
