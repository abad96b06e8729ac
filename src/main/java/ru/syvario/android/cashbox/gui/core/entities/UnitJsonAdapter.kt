/*
 * Converts the Unit entity to and from a JSON object in which the keys code and count_type hold
 * shortName and countType. fromJson reads keys in any order, using one delegate adapter per value
 * type, and records in a bit mask which keys it saw. If all seven keys appeared, it calls the
 * constructor directly; otherwise it calls a reflectively found constructor that also takes the
 * mask. The only mutable state is that cached constructor.
 */
package ru.syvario.android.cashbox.gui.core.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class UnitJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Unit>() {
  /**
   * selectName returns the index in this list, so this order must match the when branches in
   * fromJson and the bit each branch clears.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "code", "step",
      "multiply", "count_type", "okei_code")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter<Long>(Long::class.java,
      emptySet(), "id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "name")

  private val floatAdapter: JsonAdapter<Float> = moshi.adapter<Float>(Float::class.java, emptySet(),
      "step")

  private val goodsCountTypeAdapter: JsonAdapter<GoodsCountType> =
      moshi.adapter<GoodsCountType>(GoodsCountType::class.java, emptySet(), "countType")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
      emptySet(), "okeiCode")

  /**
   * Looked up on the first object that has a missing key and reused after that; if two threads
   * race, the only effect is a repeated lookup.
   */
  @Volatile
  private var constructorRef: Constructor<Unit>? = null

  override fun toString(): String = buildString(26) {
      append("GeneratedJsonAdapter(").append("Unit").append(')') }

  @Suppress("UNCHECKED_CAST")
  override fun fromJson(reader: JsonReader): Unit {
    reader.beginObject()
    var id = 0L
    var name: String? = null
    var shortName: String? = null
    var step = 0f
    var multiply = 0f
    var countType: GoodsCountType? = null
    var okeiCode: String? = null
    // Each key clears its own bit, from bit 0 for id through bit 6 for okei_code, so a bit that is
    // still set means that key never appeared; an explicit null okei_code still clears bit 6.
    var mask: Int = -1
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null for a non-null field throws through Util.unexpectedNull instead of keeping
          // the initial value.
          id = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
          mask = mask and (1.inv())
        }
        1 -> {
          name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
              reader)
          mask = mask and (1 shl 1).inv()
        }
        2 -> {
          shortName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("shortName",
              "code", reader)
          mask = mask and (1 shl 2).inv()
        }
        3 -> {
          step = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("step", "step",
              reader)
          mask = mask and (1 shl 3).inv()
        }
        4 -> {
          multiply = floatAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("multiply", "multiply", reader)
          mask = mask and (1 shl 4).inv()
        }
        5 -> {
          countType = goodsCountTypeAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("countType", "count_type", reader)
          mask = mask and (1 shl 5).inv()
        }
        6 -> {
          okeiCode = nullableStringAdapter.fromJson(reader)
          mask = mask and (1 shl 6).inv()
        }
        -1 -> {
          // selectName leaves an unknown name unread, so both the name and its value are skipped
          // here.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The mask equals 0xffffff80 only when all seven low bits are cleared; for example, a body
    // without okei_code leaves bit 6 set, giving 0xffffffc0, and takes the else branch.
    if (mask == 0xffffff80.toInt()) {
      return Unit(
        id = id,
        name = name as String,
        shortName = shortName as String,
        step = step,
        multiply = multiply,
        countType = countType as GoodsCountType,
        okeiCode = okeiCode
      )
    } else {
      // The trailing Int and marker parameters select Kotlin's default-arguments constructor,
      // which receives the mask and a null marker.
      @Suppress("RECEIVER_NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS")
      constructorRef = constructorRef ?: Unit::class.java.getDeclaredConstructor(Long::class.java,
          String::class.java, String::class.java, Float::class.java, Float::class.java,
          GoodsCountType::class.java, String::class.java, Int::class.java,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      return constructorRef!!.newInstance(id,
          name,
          shortName,
          step,
          multiply,
          countType,
          okeiCode,
          mask,
          null)
    }
  }

  /**
   * All seven keys are written in a fixed order; a null value_ throws unless the adapter is
   * wrapped with nullSafe().
   */
  override fun toJson(writer: JsonWriter, value_: Unit?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    longAdapter.toJson(writer, value_.id)
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("code")
    stringAdapter.toJson(writer, value_.shortName)
    writer.name("step")
    floatAdapter.toJson(writer, value_.step)
    writer.name("multiply")
    floatAdapter.toJson(writer, value_.multiply)
    writer.name("count_type")
    goodsCountTypeAdapter.toJson(writer, value_.countType)
    writer.name("okei_code")
    nullableStringAdapter.toJson(writer, value_.okeiCode)
    writer.endObject()
  }
}
