/*
 * Holds one count, kept as a String and read from the JSON key "count".
 */
package ru.syvario.android.cashbox.gui.core.api.app.responses

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class NotPushOfdDoc(
    val count: String
)
