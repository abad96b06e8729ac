/*
 * Wraps an id that arrives as a string and exposes it as a Long.
 */
package ru.syvario.android.cashbox.gui.core.api.subtotal.responses

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import ru.syvario.android.cashbox.gui.core.api.JsonDefaultIfNull

@JsonClass(generateAdapter = true)
@JsonDefaultIfNull
data class IdResponse(
    @Json(name = "id") val rawId: String = ""
) {
    /**
     * Blank text gives null and "42" gives 42. Non-numeric text makes toLong throw.
     */
    val id: Long? get() = rawId.takeIf { it.isNotBlank() }?.toLong()
}
