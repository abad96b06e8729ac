/*
 * Holds the single boolean read from the JSON field has_no_closed_shifts.
 */
package ru.syvario.android.cashbox.gui.core.entities

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Warnings(
    @Json(name = "has_no_closed_shifts") val isNotClosedShift: Boolean
)
