/*
 * Reads and writes EgaisSettingsResponse as a JSON object with the keys "egais/enabled",
 * "egais/fsrar" and "egais/utm_address". fromJson collects the values in any order and skips
 * unknown keys. It builds the result only after the object closes and throws if any of the three
 * keys is absent or explicitly null. toJson writes the three keys in a fixed order. A single
 * String adapter reads and writes both fsrar and host.
 */
package ru.syvario.android.cashbox.gui.core.api.app.responses

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class EgaisSettingsResponseJsonAdapter(moshi: Moshi) : JsonAdapter<EgaisSettingsResponse>() {
  /**
   * Indices 0, 1 and 2 returned by selectName follow this order and must match the when branches;
   * index 2, "egais/utm_address", fills host.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("egais/enabled", "egais/fsrar",
      "egais/utm_address")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "enabled")

  /**
   * This adapter instance also serves host, despite the "fsrar" label.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "fsrar")

  override fun toString(): String = "GeneratedJsonAdapter(EgaisSettingsResponse)"

  override fun fromJson(reader: JsonReader): EgaisSettingsResponse {
    var enabled: Boolean? = null
    var fsrar: String? = null
    var host: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        // Each error names both the Kotlin property and the JSON key, for example "host" and
        // "egais/utm_address", which helps when they differ.
        0 -> enabled = booleanAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("enabled", "egais/enabled", reader)
        1 -> fsrar = stringAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("fsrar", "egais/fsrar", reader)
        2 -> host = stringAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("host", "egais/utm_address", reader)
      }
    }
    reader.endObject()
    // For example, {"egais/enabled": true, "egais/fsrar": "x"} gets this far and then fails with
    // missingProperty for host.
    return EgaisSettingsResponse(
        enabled = enabled ?: throw Util.missingProperty("enabled", "egais/enabled", reader),
        fsrar = fsrar ?: throw Util.missingProperty("fsrar", "egais/fsrar", reader),
        host = host ?: throw Util.missingProperty("host", "egais/utm_address", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: EgaisSettingsResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("egais/enabled")
    booleanAdapter.toJson(writer, value_.enabled)
    writer.name("egais/fsrar")
    stringAdapter.toJson(writer, value_.fsrar)
    writer.name("egais/utm_address")
    // The JSON key is "egais/utm_address" even though the property is called host, so the written
    // JSON can be read back by fromJson.
    stringAdapter.toJson(writer, value_.host)
    writer.endObject()
  }
}
