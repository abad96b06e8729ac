/*
 * Models a reply carrying a partner list. A missing "partners" key yields an empty list.
 */
package ru.syvario.android.cashbox.gui.core.api.subtotal.responses

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import ru.syvario.android.cashbox.gui.core.entities.Client

@JsonClass(generateAdapter = true)
data class ClientsResponse(
  @Json(name = "partners") var partners: List<Client> = emptyList()
)
