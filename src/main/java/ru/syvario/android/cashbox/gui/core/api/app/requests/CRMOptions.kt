/*
 * Carries the operator name, kept as sellerName but serialized under the key "operator_name".
 */
package ru.syvario.android.cashbox.gui.core.api.app.requests

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CRMOptions(
		@param:Json(name = "operator_name") var sellerName: String
)
