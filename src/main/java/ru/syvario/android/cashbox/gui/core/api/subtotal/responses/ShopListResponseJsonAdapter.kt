/*
 * Reads and writes a ShopListResponse as a JSON object whose only known key, shops, holds an
 * array, and each element goes through the adapter Moshi supplies for Shop. Other keys are skipped
 * on reading, and the object is fully consumed before the response is built.
 */
package ru.syvario.android.cashbox.gui.core.api.subtotal.responses

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ShopListResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ShopListResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("shops")

  /**
   * Types.arrayOf describes Array<Shop>, so Moshi returns an adapter for the whole JSON array
   * rather than for a single Shop.
   */
  private val arrayOfShopAdapter: JsonAdapter<Array<Shop>> = moshi.adapter(Types.arrayOf(Shop::class.java),
      emptySet(), "shops")

  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("ShopListResponse").append(')') }

  override fun fromJson(reader: JsonReader): ShopListResponse {
    var shops: Array<Shop>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An empty [] gives a zero-length array, but a null value throws.
        0 -> shops = arrayOfShopAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("shops", "shops", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ShopListResponse(
        shops = shops ?: throw Util.missingProperty("shops", "shops", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: ShopListResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("shops")
    arrayOfShopAdapter.toJson(writer, value_.shops)
    writer.endObject()
  }
}
