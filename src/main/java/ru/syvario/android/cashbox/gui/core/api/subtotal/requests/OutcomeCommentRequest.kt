/*
 * A request that sends comment text for a transaction, identified by post number and uid.
 */
package ru.syvario.android.cashbox.gui.core.api.subtotal.requests

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * When no document is given, the outcome object repeats the top-level uid.
 */
@JsonClass(generateAdapter = true)
data class OutcomeCommentRequest(
    /**
     * Текст комментария
     */
    @Json(name = "description")
    val text: String,

    /**
     * Номер поста/кассы
     */
    @Json(name = "pos_id")
    val posId: Long,

    /**
     * UID транзакции
     */
    @Json(name = "uid")
    val uid: String,

    @Json(name = "outcome")
    val document: OutcomeCommentDocument = OutcomeCommentDocument(uid)
)
