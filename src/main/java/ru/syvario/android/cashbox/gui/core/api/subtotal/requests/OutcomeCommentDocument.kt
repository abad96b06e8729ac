package ru.syvario.android.cashbox.gui.core.api.subtotal.requests

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The commented outcome, named by its uid.
 */
@JsonClass(generateAdapter = true)
data class OutcomeCommentDocument(
    @Json(name = "uid")
    val uid: String
)
