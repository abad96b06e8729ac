/*
 * Request body that pairs a composite's component positions, serialized under "goods", with its
 * price. Moshi generates its adapter.
 */
package ru.syvario.android.cashbox.gui.core.api.subtotal.requests

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import java.math.BigDecimal

import ru.syvario.android.cashbox.gui.core.entities.outcome.SalePosition

@JsonClass(generateAdapter = true)
data class SaveCompositeTemplateRequest(
  @Json(name = "goods") val components: List<SalePosition>,
  @Json(name = "price") val price: BigDecimal
)
