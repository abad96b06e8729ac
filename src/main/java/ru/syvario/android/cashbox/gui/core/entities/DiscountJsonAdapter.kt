/*
 * Converts Discount to and from JSON with Moshi. fromJson keeps each known field in a local and
 * records in a bitmask which fields appeared. When all six appeared, it calls the primary
 * constructor. Otherwise it calls the Kotlin defaults constructor, found by reflection and cached,
 * so that absent fields get Discount's own defaults. toJson writes all six fields in a fixed order
 * through the same per-type adapters built at construction.
 */
package ru.syvario.android.cashbox.gui.core.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class DiscountJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Discount>() {
  /**
   * selectName returns an index into this list, so the order must match branches 0 to 5 in
   * fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
      "id",
      "name",
      "display_name",
      "value",
      "acc_type",
      "thresholds")

  /**
   * The boxed Int type lets a JSON null through for id. The last argument names the property in
   * Moshi's error messages.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "name")

  private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.javaPrimitiveType,
      emptySet(), "valueDefault")

  private val nullableAccumulatorTypeAdapter: JsonAdapter<Discount.AccumulatorType?> =
      moshi.adapter(Discount.AccumulatorType::class.java, emptySet(), "accType")

  private val nullableListOfCumulativeThresholdAdapter:
      JsonAdapter<List<Discount.CumulativeThreshold>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      Discount.CumulativeThreshold::class.java), emptySet(), "_thresholds")

  /**
   * Volatile so that a constructor found on one thread is seen by the others. Until it is stored,
   * each call repeats the lookup.
   */
  @Volatile
  private var constructorRef: Constructor<Discount>? = null

  override fun toString(): String = buildString(30) {
      append("GeneratedJsonAdapter(").append("Discount").append(')')
    }

  override fun fromJson(reader: JsonReader): Discount {
    var idValue: Int? = null
    var nameValue: String? = null
    var displayNameValue: String? = null
    // The initial 0f is never used when "value" is absent, because that bit stays set and the
    // constructor default applies.
    var valueDefaultValue: Float? = 0f
    var accTypeValue: Discount.AccumulatorType? = null
    var _thresholdsValue: List<Discount.CumulativeThreshold>? = null
    // -1 has every bit set. Field n clears bit n, so any bit still set marks a field missing from
    // the JSON.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // id
          idValue = nullableIntAdapter.fromJson(reader)

          // The bit is cleared even for an explicit JSON null, so null counts as present. It gives
          // the same null as the default.
          mask0 = mask0 and 0x00000001.inv()
        }
        1 -> {
          // name
          nameValue = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
              reader)

          mask0 = mask0 and 0x00000002.inv()
        }
        2 -> {
          // display_name
          displayNameValue = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("displayName", "display_name", reader)

          mask0 = mask0 and 0x00000004.inv()
        }
        3 -> {
          // value
          valueDefaultValue = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("valueDefault", "value", reader)

          mask0 = mask0 and 0x00000008.inv()
        }
        4 -> {
          // acc_type
          accTypeValue = nullableAccumulatorTypeAdapter.fromJson(reader)

          mask0 = mask0 and 0x00000010.inv()
        }
        5 -> {
          // thresholds
          _thresholdsValue = nullableListOfCumulativeThresholdAdapter.fromJson(reader)

          mask0 = mask0 and 0x00000020.inv()
        }
        else -> {
        }
      }
    }
    reader.endObject()
    // all six fields present: no defaults needed
    return if (mask0 == 0xffffffc0.toInt()) {
      // The non-null assertions hold because a cleared bit means its branch stored a value, and
      // those branches throw on null.
      Discount(
          id = idValue,
          name = nameValue!!,
          displayName = displayNameValue!!,
          valueDefault = valueDefaultValue!!,
          accType = accTypeValue,
          _thresholds = _thresholdsValue
      )
    } else {
      // Example: {"name":"A","value":5} clears bits 1 and 3, so mask0 is 0xfffffff5. The defaults
      // constructor then sets id to null, displayName to "A" (copied from name), and accType and
      // thresholds to null.
      val localConstructor: Constructor<Discount> = this.constructorRef ?: Discount::class.java.getDeclaredConstructor(Int::class.javaObjectType, String::class.java, String::class.java, Float::class.javaPrimitiveType, Discount.AccumulatorType::class.java, List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // The mask tells the constructor which nulls to replace with defaults. The trailing null
      // fills the DefaultConstructorMarker slot.
      localConstructor.newInstance(
          idValue,
          nameValue,
          displayNameValue,
          valueDefaultValue,
          accTypeValue,
          _thresholdsValue,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: Discount?) {
    if (value_ == null) {
      // Null values are rejected here; a nullSafe wrapper handles them before this point.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // Every field name is written, including null ones, in the same order as the read options.
    writer.name("id")
    nullableIntAdapter.toJson(writer, value_.id)
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("display_name")
    stringAdapter.toJson(writer, value_.displayName)
    writer.name("value")
    floatAdapter.toJson(writer, value_.valueDefault)
    writer.name("acc_type")
    nullableAccumulatorTypeAdapter.toJson(writer, value_.accType)
    writer.name("thresholds")
    // Writes _thresholds, not thresholds, so a missing list stays null instead of turning into an
    // empty array.
    nullableListOfCumulativeThresholdAdapter.toJson(writer, value_._thresholds)
    writer.endObject()
  }
}
