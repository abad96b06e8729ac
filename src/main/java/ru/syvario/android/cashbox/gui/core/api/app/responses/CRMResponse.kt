/*
 * Result of a CRM operation in which every property has a default: error is 0, chequeNoPaper is
 * false and the rest are null, so any key may be absent.
 */
package ru.syvario.android.cashbox.gui.core.api.app.responses

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import ru.syvario.android.cashbox.gui.core.api.JsonDefaultIfNull

@JsonClass(generateAdapter = true)
@JsonDefaultIfNull
data class CRMResponse(
  @Json(name = "error")
  var error: Int = 0,
  @Json(name = "is_offline")
  var isOffline: Boolean? = null,
  @Json(name = "doc_num")
  var docNum: String? = null,
  @Json(name = "cheque_no_paper")
  var chequeNoPaper: Boolean = false,
  @Json(name = "operation_result")
  var operationResult: String? = null
)
