/*
 * Holds a client's bonus points, an optional bonus list id and the client id, mapped from the JSON
 * keys points, bonus_list_id and id.
 */
package ru.syvario.android.cashbox.gui.core.api.subtotal.responses.bonuses

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BonusProgramResponse(

  @Json(name = "points")
  val points: Double,

  @Json(name = "bonus_list_id")
  val bonusProgramId: Long?,

  @Json(name = "id")
  val clientId: Long
)
