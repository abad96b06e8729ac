/*
 * Converts Discount.CumulativeThreshold to and from a JSON object with the keys "percent" and
 * "sum_from", passing the int and Money values to adapters taken from the given Moshi instance.
 * fromJson accepts the keys in any order and skips unknown ones. It throws if either key is
 * missing or holds null. toJson always writes both keys and rejects a null value.
 */
package ru.syvario.android.cashbox.gui.core.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import kotlin.collections.emptySet

public class Discount_CumulativeThresholdJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Discount.CumulativeThreshold>() {
  /**
   * The order of the names fixes what selectName returns: 0 for "percent", 1 for "sum_from", and
   * -1 for any other key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("percent", "sum_from")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "percent")

  private val moneyAdapter: JsonAdapter<Money> = moshi.adapter(Money::class.java, emptySet(),
      "sumFrom")

  public override fun toString(): String =
      buildString(50) {
    append("GeneratedJsonAdapter(").append("Discount.CumulativeThreshold").append(')') }

  public override fun fromJson(reader: JsonReader): Discount.CumulativeThreshold {
    var percent: Int? = null
    var sumFrom: Money? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> percent = intAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("percent", "percent", reader)
        1 -> sumFrom = moneyAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("sumFrom", "sum_from", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Both fields are required and have no default. If a key appears twice, the last value read
    // wins.
    return Discount.CumulativeThreshold(
        percent = percent ?: throw Util.missingProperty("percent", "percent", reader),
        sumFrom = sumFrom ?: throw Util.missingProperty("sumFrom", "sum_from", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: Discount.CumulativeThreshold?) {
    requireNotNull(value_) { "value_ was null! Wrap in .nullSafe() to write nullable values." }
    writer.beginObject()
    writer.name("percent")
    intAdapter.toJson(writer, value_.percent)
    writer.name("sum_from")
    moneyAdapter.toJson(writer, value_.sumFrom)
    writer.endObject()
  }
}
