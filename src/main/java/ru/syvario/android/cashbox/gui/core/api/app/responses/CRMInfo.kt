/*
 * Holds the cash drawer total and fdf version from a response, and either may be null.
 */
package ru.syvario.android.cashbox.gui.core.api.app.responses

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CRMInfo(
  @Json(name = "cash_drawer_sum")
  val cashDrawerSum: CashDrawerSum?,
  @Json(name = "fdf_version")
  val fdfVersion: String?
)
