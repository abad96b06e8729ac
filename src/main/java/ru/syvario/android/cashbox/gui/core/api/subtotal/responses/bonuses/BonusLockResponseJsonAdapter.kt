/*
 * Converts a BonusLockResponse to and from a JSON object whose single known key is reserved_id,
 * read and written through Moshi's Long adapter. Reading loops over all keys, skips any other name
 * together with its value, and builds the response only after the closing brace is consumed.
 */
package ru.syvario.android.cashbox.gui.core.api.subtotal.responses.bonuses

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class BonusLockResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<BonusLockResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("reserved_id")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
      "reservedId")

  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("BonusLockResponse").append(')') }

  override fun fromJson(reader: JsonReader): BonusLockResponse {
    var reservedId: Long? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A null reserved_id throws at once, while a repeated one keeps the last value.
        0 -> reservedId = longAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("reservedId", "reserved_id", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // If reserved_id never appeared, as in {}, construction fails with a missing-property error.
    return BonusLockResponse(
        reservedId = reservedId ?: throw Util.missingProperty("reservedId", "reserved_id", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: BonusLockResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("reserved_id")
    longAdapter.toJson(writer, value_.reservedId)
    writer.endObject()
  }
}
