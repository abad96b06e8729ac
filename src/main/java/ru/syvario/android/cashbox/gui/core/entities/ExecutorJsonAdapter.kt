/*
 * Reads and writes Executor as a JSON object with "id" and "name". id is required, while name may
 * be absent, in which case Executor's own default for name is used. fromJson tracks in mask0 which
 * defaulted parameters were supplied. If name was read, it calls the ordinary constructor;
 * otherwise it calls Kotlin's defaults constructor through reflection.
 */
package ru.syvario.android.cashbox.gui.core.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import kotlin.collections.emptySet

/**
 * Генерируемый адаптер для JSON
 */
public class ExecutorJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Executor>() {
  private val options: JsonReader.Options = JsonReader.Options.of("id", "name")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "name")

  /**
   * The constructor is looked up on the first read that lacks name, then cached for later calls.
   * Volatile makes the cached reference visible across threads.
   */
  @Volatile
  private var constructorRef: Constructor<Executor>? = null

  public override fun toString(): String =
      buildString(30) {
    append("GeneratedJsonAdapter(").append("Executor").append(')') }

  public override fun fromJson(reader: JsonReader): Executor {
    var id: Long? = null
    var name: String? = null
    // Each set bit marks a constructor parameter whose default should apply. Bit 1 (value 2)
    // stands for name, and all bits start set.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> id = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> {
          name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
              reader)
          // Clearing bit 1 records that name came from JSON, which turns -1 into 0xfffffffd (-3).
          mask0 = mask0 and 2.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A mask of -3 means name was read, so name is non-null here and the cast holds.
    if (mask0 == 0xfffffffd.toInt()) {
      return Executor(
          id = id ?: throw Util.missingProperty("id", "id", reader),
          name = name as kotlin.String
      )
    } else {
      // The defaults constructor takes the declared parameters plus an int mask and a marker
      // argument, which Kotlin emits for classes with default values.
      @Suppress("UNCHECKED_CAST") val localConstructor: Constructor<Executor> =
          this.constructorRef ?:
          Executor::class.java.getDeclaredConstructor(Long::class.javaPrimitiveType,
          String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
              this.constructorRef = it }
      // With name absent, this passes name = null and mask0 = -1, so the constructor substitutes
      // the declared default "" for name. The trailing null fills the marker slot.
      return localConstructor.newInstance(
          id ?: throw Util.missingProperty("id", "id", reader),
          name,
          mask0,
          null
      )
    }
  }

  public override fun toJson(writer: JsonWriter, value_: Executor?) {
    requireNotNull(value_) { "value_ was null! Wrap in .nullSafe() to write nullable values." }
    writer.beginObject()
    writer.name("id")
    longAdapter.toJson(writer, value_.id)
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.endObject()
  }
}
