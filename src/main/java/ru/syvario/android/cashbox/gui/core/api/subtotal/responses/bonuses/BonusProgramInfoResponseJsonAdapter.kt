/*
 * Converts BonusProgramInfoResponse to and from a JSON object that holds a single "bonus" field,
 * and hands the nested value to Moshi's adapter for Bonus. fromJson reads names in any order,
 * skips unknown ones, and throws if "bonus" is null or absent. toJson writes that one field and
 * rejects a null response.
 */
package ru.syvario.android.cashbox.gui.core.api.subtotal.responses.bonuses

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class BonusProgramInfoResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<BonusProgramInfoResponse>() {
  /**
   * selectName returns a name's index in this list, so 0 means "bonus" and -1 means any other
   * name.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("bonus")

  private val bonusAdapter: JsonAdapter<Bonus> = moshi.adapter(Bonus::class.java,
      emptySet(), "bonus")

  override fun toString(): String = buildString(46) {
      append("GeneratedJsonAdapter(").append("BonusProgramInfoResponse").append(')') }

  override fun fromJson(reader: JsonReader): BonusProgramInfoResponse {
    var bonus: Bonus? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> bonus = bonusAdapter.fromJson(reader) ?: throw Util.unexpectedNull("bonus", "bonus",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // bonus can only be null here if the key never appeared, because an explicit null already
    // threw inside the loop; that case is reported as a missing property.
    return BonusProgramInfoResponse(
        bonus = bonus ?: throw Util.missingProperty("bonus", "bonus", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: BonusProgramInfoResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("bonus")
    bonusAdapter.toJson(writer, value_.bonus)
    writer.endObject()
  }
}
