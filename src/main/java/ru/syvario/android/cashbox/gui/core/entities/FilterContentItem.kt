/*
 * An id-and-name filter entry read from JSON. toString shows the name, or a placeholder when the
 * name is blank, such as "  ".
 */
package ru.syvario.android.cashbox.gui.core.entities

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FilterContentItem(
  @Json(name = "id") val id: String,
  @Json(name = "name") val rawName: String
) {
  val displayName: String
    get() = if (rawName.isNotBlank()) {
      rawName
    } else {
      "<название не задано>"
    }

  override fun toString(): String = displayName

}
