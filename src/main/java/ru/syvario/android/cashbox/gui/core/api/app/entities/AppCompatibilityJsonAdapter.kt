/*
 * Reads and writes AppCompatibility as a JSON object with the keys cheque_no_paper and
 * can_print_qr. fromJson records which keys appeared in a bit mask and, if either is absent, calls
 * the defaults constructor so the data class defaults apply.
 */
package ru.syvario.android.cashbox.gui.core.api.app.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

class AppCompatibilityJsonAdapter(
  moshi: Moshi
) : JsonAdapter<AppCompatibility>() {
  /**
   * Positions match selectName results: 0 for cheque_no_paper, 1 for can_print_qr.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("cheque_no_paper", "can_print_qr")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "chequeNoPaper")

  @Volatile
  private var constructorRef: Constructor<AppCompatibility>? = null

  override fun toString(): String = "GeneratedJsonAdapter(${"AppCompatibility"})"

  override fun fromJson(reader: JsonReader): AppCompatibility {
    var chequeNoPaper: Boolean? = false
    var canPrintQr: Boolean? = false
    // All bits start set and each key read clears its bit; a bit still set tells the defaults
    // constructor to use that parameter's default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit JSON null throws instead of falling back to the default.
          chequeNoPaper = booleanAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("chequeNoPaper", "cheque_no_paper", reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          canPrintQr = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("canPrintQr",
              "can_print_qr", reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Both keys seen leaves 0xfffffffc, so the plain constructor runs; with only cheque_no_paper
    // the mask is 0xfffffffe, and bit 1 gives canPrintQr its default false.
    return if (mask0 == 0xfffffffc.toInt()) {
      AppCompatibility(
        chequeNoPaper = chequeNoPaper!!,
        canPrintQr = canPrintQr!!
      )
    } else {
      val localConstructorRef = constructorRef
      // The reflective lookup is stored in the volatile field so later calls skip it.
      val constructor: Constructor<AppCompatibility> = localConstructorRef ?:
          AppCompatibility::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType,
          Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
      constructor.newInstance(chequeNoPaper, canPrintQr, mask0, null)
    }
  }

  override fun toJson(writer: JsonWriter, value_: AppCompatibility?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("cheque_no_paper")
    booleanAdapter.toJson(writer, value_.chequeNoPaper)
    writer.name("can_print_qr")
    booleanAdapter.toJson(writer, value_.canPrintQr)
    writer.endObject()
  }
}
