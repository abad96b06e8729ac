/*
 * Models the JSON reply that lists documents for automatic printing. Two checks classify the
 * reply: still waiting, or complete enough to print.
 */
package ru.syvario.android.cashbox.gui.core.api.subtotal.responses

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import ru.syvario.android.cashbox.gui.core.api.JsonDefaultIfNull
import ru.syvario.android.cashbox.gui.core.entities.OutcomeListItem

@JsonClass(generateAdapter = true)
@JsonDefaultIfNull
data class AutoprintTasksResponse(
  @Json(name = "full_view") val fullView: String? = null,
  @Json(name = "server_time") val serverTime: Long? = null,
  @Json(name = "outcomes") val documents: List<OutcomeListItem>? = null
) {

  fun isWaiting(): Boolean {
    return fullView == "waiting"
  }

  fun isReadyForPrint(): Boolean {
    // Needs a non-waiting view plus both a server time and a document list. An absent full_view
    // counts as not waiting.
    return !isWaiting() && serverTime != null && documents != null
  }
}
