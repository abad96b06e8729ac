/*
 * Converts SaleDiscount to and from a JSON object holding only "value" and "type". While reading,
 * a bitmask records which keys appeared. With both present the public constructor is called;
 * otherwise a reflectively found defaults constructor, cached across calls, fills in the missing
 * ones. Writing rejects a null discount, and dynamic and isManualSelected are neither read nor
 * written.
 */
package ru.syvario.android.cashbox.gui.core.entities.outcome

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import ru.syvario.android.cashbox.gui.core.entities.DynamicDiscount

class SaleDiscountJsonAdapter(
  moshi: Moshi
) : JsonAdapter<SaleDiscount>() {
  private val options: JsonReader.Options = JsonReader.Options.of("value",
      "type")

  private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.java, emptySet(),
      "value")

  private val saleDiscountTypeAdapter: JsonAdapter<SaleDiscountType> =
      moshi.adapter(SaleDiscountType::class.java, emptySet(), "type")

  @Volatile
  private var constructorRef: Constructor<SaleDiscount>? = null

  override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("SaleDiscount").append(')') }

  override fun fromJson(reader: JsonReader): SaleDiscount {
    var value: Float? = 0f
    var type: SaleDiscountType? = null
    // Every bit starts set, meaning use the default; reading value clears bit 0 and reading type
    // clears bit 1.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        //value: kotlin.Float
        0 -> {
            // An explicit JSON null is an error here, not a fallback to the default.
            value = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                "value__", "value", reader)
            mask0 = mask0 and 0x1.inv()
        }
        //type: ru.syvario.android.cashbox.gui.core.entities.outcome.SaleDiscountType
        1 -> {
            type = saleDiscountTypeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type",
                "type", reader)
            mask0 = mask0 and 0x2.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Reading both keys leaves 0xfffffffc. With only type present the mask is 0xfffffffd, so bit 0
    // makes the defaults constructor substitute 0f for value.
    return if (mask0 == 0xfffffffc.toInt()) {
      SaleDiscount(
          value = value!!,
          type = type!!
      )
    } else {
      // Because the field is volatile, other threads see a constructor once it is stored.
      // Concurrent first calls may each look it up and store the same result.
      val localConstructor: Constructor<SaleDiscount> = constructorRef ?:
          SaleDiscount::class.java.getDeclaredConstructor(Float::class.javaPrimitiveType,
          SaleDiscountType::class.java, DynamicDiscount::class.java, Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
      localConstructor.newInstance(
          value,
          type,
          null,
          false,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: SaleDiscount?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("value")
    // A dynamic discount therefore comes back as a plain one holding its last value and type.
    floatAdapter.toJson(writer, value_.value)
    writer.name("type")
    saleDiscountTypeAdapter.toJson(writer, value_.type)
    writer.endObject()
  }
}
