/*
 * Converts between CheckMarkedGoodResponse and a JSON object with "success" and "message" keys,
 * using Boolean and String adapters taken once from the Moshi instance passed in. fromJson accepts
 * the keys in any order and skips unknown ones. It holds values in nullable locals and builds the
 * object only after the closing brace, so a null or missing key throws instead of taking a
 * default. toJson writes both keys in a fixed order.
 */
package ru.syvario.android.cashbox.gui.core.api.app.responses

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CheckMarkedGoodResponseJsonAdapter(moshi: Moshi) : JsonAdapter<CheckMarkedGoodResponse>() {
  /**
   * The position of each name here is what selectName returns, so 0 is "success" and 1 is
   * "message"; reordering these strings means changing the when branches to match.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("success", "message")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "success")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "message")

  override fun toString(): String = "GeneratedJsonAdapter(CheckMarkedGoodResponse)"

  override fun fromJson(reader: JsonReader): CheckMarkedGoodResponse {
    var success: Boolean? = null
    var message: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns -1 for any key not listed in options.
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // The name and the value must both be skipped so the reader stops at the next key.
          reader.skipValue()
        }
        // An explicit JSON null fails here at once, rather than being reported later as a missing
        // property.
        0 -> success = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("success",
            "success", reader)
        1 -> message = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("message",
            "message", reader)
      }
    }
    reader.endObject()
    // If a key occurs twice, the later value wins because the local is simply overwritten.
    return CheckMarkedGoodResponse(
        success = success ?: throw Util.missingProperty("success", "success", reader),
        message = message ?: throw Util.missingProperty("message", "message", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: CheckMarkedGoodResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("success")
    booleanAdapter.toJson(writer, value_.success)
    writer.name("message")
    stringAdapter.toJson(writer, value_.message)
    writer.endObject()
  }
}
