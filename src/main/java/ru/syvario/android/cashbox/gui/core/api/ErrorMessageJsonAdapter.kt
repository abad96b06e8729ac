/*
 * Holds an error reply's message, description and list of errors, each falling back to a
 * placeholder text or an empty list when absent.
 */
package ru.syvario.android.cashbox.gui.core.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Deprecated("Use ErrorResponse class instead")
data class ErrorMessageJsonAdapter(
        @Json(name = "error") val error: String = "no error message",
        @Json(name = "description") val description: String = "no description",
        @Json(name = "errors") val errors: List<String> = emptyList())
