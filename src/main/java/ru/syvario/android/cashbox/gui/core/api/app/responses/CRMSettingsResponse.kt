/*
 * Holds three required settings values whose JSON keys contain a slash, mapped through @Json
 * names.
 */
package ru.syvario.android.cashbox.gui.core.api.app.responses

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CRMSettingsResponse(

    @Json(name = "ccm/enabled")
    val enabled: Boolean,

    @Json(name = "ccm/type")
    val type: Int,

    @Json(name = "ccm/settings")
    val settings: String,
)
