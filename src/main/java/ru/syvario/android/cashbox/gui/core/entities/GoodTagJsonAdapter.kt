/*
 * Reads and writes GoodTag as a JSON object for Moshi. Keys are matched by their position in
 * options, and a bitmask records which keys appeared so that missing ones fall back to the
 * constructor defaults. Writing names all four keys in a fixed order.
 */
package ru.syvario.android.cashbox.gui.core.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

internal class GoodTagJsonAdapter(
  moshi: Moshi
) : JsonAdapter<GoodTag>() {
  /**
   * Index order here must match the branches in fromJson: 0 text, 1 id, 2 is_favourite, 3
   * is_preferred.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("text",
      "id",
      "is_favourite",
      "is_preferred")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "name")

  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "id")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
      emptySet(), "isFavourite")

  /**
   * Synthetic defaults constructor, looked up on the first read that misses a key and reused after
   * that.
   */
  @Volatile
  private var constructorRef: Constructor<GoodTag>? = null

  override fun toString(): String = buildString(29) {
      append("GeneratedJsonAdapter(").append("GoodTag").append(')') }

  override fun fromJson(reader: JsonReader): GoodTag {
    var name: String? = null
    var id: Long? = null
    var isFavourite: Boolean? = null
    var isPreferred: Boolean? = null
    // All bits start set, and each key seen clears its bit, so any bits left set in the low four
    // mark parameters that take their defaults.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          name = stringAdapter.fromJson(reader)
          if (name == null) {
            // An explicit null for text fails, whereas an absent text key leaves its bit set and
            // falls back to the empty default.
            throw Util.unexpectedNull("name", "text", reader)
          }
          mask0 = mask0 and (0x01).inv()
        }
        1 -> {
          id = nullableLongAdapter.fromJson(reader)
          mask0 = mask0 and (0x02).inv()
        }
        2 -> {
          isFavourite = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and (0x04).inv()
        }
        3 -> {
          isPreferred = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and (0x08).inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // All four low bits are cleared only when every key was present. For example, reading only
    // text and id leaves mask0 at 0xfffffffc, so the reflective path gives isFavourite and
    // isPreferred their defaults of null.
    if (mask0 == 0xfffffff0.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return GoodTag(
        name = name as String,
        id = id,
        isFavourite = isFavourite,
        isPreferred = isPreferred
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<GoodTag> = (this.constructorRef ?:
          GoodTag::class.java.getDeclaredConstructor(String::class.java, Long::class.javaObjectType,
          Boolean::class.javaObjectType, Boolean::class.javaObjectType, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it })
      return localConstructor.newInstance(
        name,
        id,
        isFavourite,
        isPreferred,
        mask0,
        null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: GoodTag?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("text")
    stringAdapter.toJson(writer, value_.name)
    writer.name("id")
    nullableLongAdapter.toJson(writer, value_.id)
    writer.name("is_favourite")
    nullableBooleanAdapter.toJson(writer, value_.isFavourite)
    writer.name("is_preferred")
    nullableBooleanAdapter.toJson(writer, value_.isPreferred)
    writer.endObject()
  }
}
