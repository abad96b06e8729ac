/*
 * Product kinds, each read from and written to JSON as a numeric string code; the code -8 maps to
 * COMPOSITE_GOOD_WITH_PRODUCE.
 */
package ru.syvario.android.cashbox.gui.core.entities

import com.squareup.moshi.Json

enum class GoodType {
  @Json(name = "1")
  SERVICE,
  @Json(name = "2")
  GOOD,
  @Json(name = "3")
  COMPOSITE_GOOD_WITH_HARD_TEMPLATE,
  @Json(name = "4")
  UNKNOWN_1,
  @Json(name = "5")
  UNKNOWN_2,
  @Json(name = "6")
  UNKNOWN_3,
  @Json(name = "7")
  UNKNOWN_4,
  @Json(name = "8")
  UNKNOWN_5,
  @Json(name = "-8")
  COMPOSITE_GOOD_WITH_PRODUCE,
}
