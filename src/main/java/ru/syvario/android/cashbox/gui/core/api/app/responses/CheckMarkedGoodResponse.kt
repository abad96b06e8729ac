/*
 * A success flag and a message, both required when Moshi decodes it.
 */
package ru.syvario.android.cashbox.gui.core.api.app.responses

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CheckMarkedGoodResponse(

    val success: Boolean,
    val message: String
)
