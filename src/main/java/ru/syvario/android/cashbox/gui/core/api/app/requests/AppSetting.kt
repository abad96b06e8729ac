/*
 * Pairs an action name with a map of values, serialized under action and values.
 */
package ru.syvario.android.cashbox.gui.core.api.app.requests

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AppSetting(
    @Json(name = "action")
    var action: String,
    var values: Map<String, Any>
)
