/*
 * Moshi adapter that reads and writes SaveCompositeTemplateRequest as a JSON object with "goods"
 * and "price" keys. Reading collects each known field into a nullable local and builds the request
 * once the object ends. Writing emits both fields in a fixed order through delegate adapters
 * obtained from Moshi.
 */
package ru.syvario.android.cashbox.gui.core.api.subtotal.requests

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

import java.math.BigDecimal

import ru.syvario.android.cashbox.gui.core.entities.outcome.SalePosition

class 
SaveCompositeTemplateRequestJsonAdapter(moshi: Moshi) : JsonAdapter<SaveCompositeTemplateRequest>() {
  // selectName returns the position of the matching name here, 0 for "goods" and 1 for "price",
  // and the when branches rely on it. Reordering the names requires changing both places.
  private val options: JsonReader.Options = JsonReader.Options.of(     "goods",     "price")
  private val listOfSalePositionAdapter: JsonAdapter<List<SalePosition>> =
      moshi.adapter(`Types`.newParameterizedType(List::class.java, SalePosition::class.java),
      emptySet(), "components")
  private val bigDecimalAdapter: JsonAdapter<BigDecimal> = moshi.adapter(BigDecimal::class.java,
      emptySet(), "price")

  override fun toString(): String = StringBuilder(50)
      .append("GeneratedJsonAdapter(").append("SaveCompositeTemplateRequest").append(')').toString()

  override fun fromJson(reader: JsonReader): SaveCompositeTemplateRequest {
    reader.beginObject()
    var components: List<SalePosition>? = null
    var price: BigDecimal? = null

    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null throws unexpectedNull here, while an absent key fails later
        // through missingProperty.
        0 -> components = listOfSalePositionAdapter.fromJson(reader) ?: throw Util.unexpectedNull("components",
            "goods", reader)
        1 -> price = bigDecimalAdapter.fromJson(reader) ?: throw Util.unexpectedNull("price", "price",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // If a key appears twice, the last value wins, because each read overwrites the local.
    return SaveCompositeTemplateRequest(
        components = components ?: throw Util.missingProperty("components", "goods", reader),
        price = price ?: throw Util.missingProperty("price", "price", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: SaveCompositeTemplateRequest?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("goods")
    listOfSalePositionAdapter.toJson(writer, value_.components)
    writer.name("price")
    bigDecimalAdapter.toJson(writer, value_.price)
    writer.endObject()
  }
}
