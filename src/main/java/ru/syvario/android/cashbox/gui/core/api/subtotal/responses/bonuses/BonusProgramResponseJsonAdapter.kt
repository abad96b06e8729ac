/*
 * Converts BonusProgramResponse to and from JSON, mapping the keys points, bonus_list_id and id
 * onto points, bonusProgramId and clientId. fromJson stores each field in a nullable local while
 * it walks the object, then builds the response after the object closes. points and clientId must
 * be present and non-null, while bonusProgramId may be null or absent. toJson writes the three
 * keys in a fixed order and refuses a null response.
 */
package ru.syvario.android.cashbox.gui.core.api.subtotal.responses.bonuses

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class BonusProgramResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<BonusProgramResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("points", "bonus_list_id",
      "id")

  private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.javaPrimitiveType,
      emptySet(), "points")

  /**
   * Using the boxed Long lets this adapter return null, so a JSON null for bonus_list_id is
   * accepted.
   */
  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "bonusProgramId")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "clientId")

  override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("BonusProgramResponse").append(')') }

  override fun fromJson(reader: JsonReader): BonusProgramResponse {
    var points: Double? = null
    var bonusProgramId: Long? = null
    var clientId: Long? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> points = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("points",
            "points", reader)
        // There is no null check here, so a null or missing bonus_list_id leaves bonusProgramId
        // null.
        1 -> bonusProgramId = nullableLongAdapter.fromJson(reader)
        2 -> clientId = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("clientId", "id",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Explicit nulls already threw in the loop, so a null here means the key was absent; the error
    // names both the property and the JSON key, for example clientId and id.
    return BonusProgramResponse(
        points = points ?: throw Util.missingProperty("points", "points", reader),
        bonusProgramId = bonusProgramId,
        clientId = clientId ?: throw Util.missingProperty("clientId", "id", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: BonusProgramResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("points")
    doubleAdapter.toJson(writer, value_.points)
    writer.name("bonus_list_id")
    nullableLongAdapter.toJson(writer, value_.bonusProgramId)
    writer.name("id")
    longAdapter.toJson(writer, value_.clientId)
    writer.endObject()
  }
}
