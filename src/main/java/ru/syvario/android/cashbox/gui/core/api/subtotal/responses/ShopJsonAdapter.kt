/*
 * Converts a JSON object with keys url_prefix, name and id to and from a Shop, sharing one string
 * adapter for the two text keys and using a long adapter for id. Reading collects the keys in any
 * order into nullable locals, skips unknown ones and builds the Shop only after the closing brace
 * is consumed; writing emits the three keys in a fixed order.
 */
package ru.syvario.android.cashbox.gui.core.api.subtotal.responses

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ShopJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Shop>() {
  /**
   * selectName returns the index into this list, so cases 0, 1 and 2 below must keep the order
   * url_prefix, name, id.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("url_prefix", "name", "id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "urlPrefix")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "id")

  override fun toString(): String = buildString(26) {
      append("GeneratedJsonAdapter(").append("Shop").append(')') }

  override fun fromJson(reader: JsonReader): Shop {
    var urlPrefix: String? = null
    var name: String? = null
    var id: Long? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null throws here, while a repeated key overwrites the earlier value, so
        // the last one wins.
        0 -> urlPrefix = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("urlPrefix", "url_prefix", reader)
        1 -> name = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("name", "name", reader)
        2 -> id = longAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("id", "id", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Keys never seen fail here; for example {"name":"A","id":7} reports url_prefix as missing.
    return Shop(
        urlPrefix = urlPrefix ?: throw Util.missingProperty("urlPrefix", "url_prefix", reader),
        name = name ?: throw Util.missingProperty("name", "name", reader),
        id = id ?: throw Util.missingProperty("id", "id", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: Shop?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("url_prefix")
    stringAdapter.toJson(writer, value_.urlPrefix)
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("id")
    longAdapter.toJson(writer, value_.id)
    writer.endObject()
  }
}
