package ru.syvario.android.cashbox.gui.core.api.subtotal.responses

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Ответ на запрос создания композиции
 *
 * @property id идентификатор созданной композиции
 * @property incomeId идентификатор соответствующей композиции приходной операции
 */
@JsonClass(generateAdapter = true)
data class CreateCompositeGoodResponse(
        @Json(name = "id") val id: Long,
        @Json(name = "income_id") val incomeId: Long
)
