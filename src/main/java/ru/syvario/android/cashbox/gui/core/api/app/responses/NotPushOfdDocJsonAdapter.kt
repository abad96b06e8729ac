/*
 * Converts between NotPushOfdDoc and a JSON object with one "count" key. fromJson skips any other
 * keys. It rejects a null count as soon as it is read and a missing one after the object ends. If
 * "count" occurs twice, the last value is kept. toJson writes only that key.
 */
package ru.syvario.android.cashbox.gui.core.api.app.responses

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class NotPushOfdDocJsonAdapter(moshi: Moshi) : JsonAdapter<NotPushOfdDoc>() {
  private val options: JsonReader.Options = JsonReader.Options.of("count")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "count")

  override fun toString(): String = "GeneratedJsonAdapter(NotPushOfdDoc)"

  override fun fromJson(reader: JsonReader): NotPushOfdDoc {
    var count: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        // Null is rejected here, so count can only be unset at the end if the key never appeared.
        0 -> count = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("count", "count",
            reader)
      }
    }
    reader.endObject()
    // An object such as {} reaches this point with count still null and throws missingProperty.
    return NotPushOfdDoc(
        count = count ?: throw Util.missingProperty("count", "count", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: NotPushOfdDoc?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("count")
    stringAdapter.toJson(writer, value_.count)
    writer.endObject()
  }
}
