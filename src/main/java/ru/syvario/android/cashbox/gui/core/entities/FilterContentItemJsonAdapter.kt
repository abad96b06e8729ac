/*
 * Converts FilterContentItem to and from a JSON object with "id" and "name", reading and writing
 * both strings through one shared String adapter. The JSON key "name" maps to the rawName
 * property. On reading, both keys are required and must be non-null, and unknown keys are skipped.
 * toJson writes id then name and rejects a null value.
 */
package ru.syvario.android.cashbox.gui.core.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import kotlin.collections.emptySet

/**
 * Генерируемый адаптер для JSON
 */
public class FilterContentItemJsonAdapter(
  moshi: Moshi
) : JsonAdapter<FilterContentItem>() {
  /**
   * selectName returns 0 for "id", 1 for "name", and -1 for any other key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "name")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  public override fun toString(): String =
      buildString(39) {
    append("GeneratedJsonAdapter(").append("FilterContentItem").append(')') }

  public override fun fromJson(reader: JsonReader): FilterContentItem {
    var id: String? = null
    var rawName: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        // Errors name both the Kotlin property rawName and the JSON key "name", so messages point
        // at either side.
        1 -> rawName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("rawName", "name",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A missing key throws instead of defaulting. If a key is repeated, the last value read is
    // kept.
    return FilterContentItem(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        rawName = rawName ?: throw Util.missingProperty("rawName", "name", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: FilterContentItem?) {
    requireNotNull(value_) { "value_ was null! Wrap in .nullSafe() to write nullable values." }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("name")
    // This writes rawName rather than displayName, so a blank name stays blank through a write and
    // read instead of becoming the placeholder.
    stringAdapter.toJson(writer, value_.rawName)
    writer.endObject()
  }
}
