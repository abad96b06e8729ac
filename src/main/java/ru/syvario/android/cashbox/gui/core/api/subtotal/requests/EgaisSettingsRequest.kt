package ru.syvario.android.cashbox.gui.core.api.subtotal.requests

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * crm sits outside the constructor, so it is always 1. The adapter here neither reads nor writes
 * "ccm".
 */
@JsonClass(generateAdapter = true)
data class EgaisSettingsRequest(
    /**
     * Включить работу с ЕГАИС
     */
    @Json(name = "egais")
    val isEnabled: Boolean,

    /**
     * Код ФСРАР организации
     */
    @Json(name = "egais_fsrar")
    val fsrar: String,

    /**
     * URL для отправки чеков
     */
    @Json(name = "egais_url")
    val url: String
) {
    /**
     * Тип УТМ
     */
    @Json(name = "ccm")
    val crm: Byte = 1
}
