/*
 * Maps a JSON object with keys rate_out and payment_percent_limit to and from a Bonus, with one
 * Int adapter serving both keys. Reading accepts the keys in any order, skips unknown ones and
 * requires both to be present and non-null; writing always emits rate_out first, then
 * payment_percent_limit.
 */
package ru.syvario.android.cashbox.gui.core.api.subtotal.responses.bonuses

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class BonusJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Bonus>() {
  /**
   * Index 0 is rate_out and 1 is payment_percent_limit, and the when cases below rely on this
   * order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("rate_out",
      "payment_percent_limit")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "rateOut")

  override fun toString(): String = buildString(27) {
      append("GeneratedJsonAdapter(").append("Bonus").append(')') }

  override fun fromJson(reader: JsonReader): Bonus {
    var rateOut: Int? = null
    var percentLimit: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A null value throws immediately, and a duplicate key keeps its last value.
        0 -> rateOut = intAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("rateOut", "rate_out", reader)
        1 -> percentLimit = intAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("percentLimit", "payment_percent_limit", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For example, {"rate_out":5} ends the loop with percentLimit still null, so
    // payment_percent_limit is reported missing.
    return Bonus(
        rateOut = rateOut ?: throw Util.missingProperty("rateOut", "rate_out", reader),
        percentLimit = percentLimit ?: throw Util.missingProperty("percentLimit",
            "payment_percent_limit", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: Bonus?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("rate_out")
    intAdapter.toJson(writer, value_.rateOut)
    writer.name("payment_percent_limit")
    intAdapter.toJson(writer, value_.percentLimit)
    writer.endObject()
  }
}
