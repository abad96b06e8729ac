/*
 * Converts ReceiptClient to and from a JSON object with the keys is_legal_entity, inn, legal_name,
 * email and phone. fromJson records which keys were present in a bit mask. When all five keys were
 * read, it calls the primary constructor. Otherwise it calls the Kotlin synthetic defaults
 * constructor, found once by reflection and then cached. toJson writes the five keys in a fixed
 * order through the boolean and nullable-string adapters.
 */
package ru.syvario.android.cashbox.gui.core.api.app.requests.receipts.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

/**
 * ATTENTION: This class was auto-generated.
 * Please take care while modifying it.
 */
public class ReceiptClientJsonAdapter(moshi: Moshi) : JsonAdapter<ReceiptClient>() {
  /**
   * The name order here fixes the indices 0–4 that selectName returns and that the when branches
   * in fromJson match.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("is_legal_entity", "inn",
      "legal_name", "email", "phone")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "isLegalEntity")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "inn")

  @Volatile
  private var constructorRef: Constructor<ReceiptClient>? = null

  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("ReceiptClient").append(')') }

  override fun fromJson(reader: JsonReader): ReceiptClient? {
    var isLegalEntity: Boolean? = false
    var inn: String? = null
    var legalName: String? = null
    var email: String? = null
    var phone: String? = null
    // The mask starts with all bits set. Each key read clears its own bit: bit 0 for
    // is_legal_entity, bit 1 for inn, up to bit 4 for phone.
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
          // The property is a non-null Boolean, so an explicit JSON null here throws instead of
          // keeping the default false.
          isLegalEntity = booleanAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("isLegalEntity", "is_legal_entity", reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          inn = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          legalName = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          email = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          phone = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
      }
    }
    reader.endObject()
    // The check compares against -1 with the low five bits cleared. For example, a payload with
    // only "inn" leaves mask0 = 0xfffffffd, so it takes the reflective branch.
    if (mask0 == 0xffffffe0.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return ReceiptClient(
          isLegalEntity = isLegalEntity!!,
          inn = inn,
          legalName = legalName,
          email = email,
          phone = phone
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<ReceiptClient> = this.constructorRef ?:
          ReceiptClient::class.java.getDeclaredConstructor(Boolean::class.java, String::class.java,
          String::class.java, String::class.java, String::class.java, Integer.TYPE,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // Each set bit in mask0 tells the synthetic constructor to use that parameter's declared
      // default instead of the passed value.
      return localConstructor.newInstance(
          isLegalEntity,
          inn,
          legalName,
          email,
          phone,
          mask0,
          /* DefaultConstructorMarker */ null
      )
    }
  }

  /**
   * A null value throws here. Nullable output needs this adapter wrapped with nullSafe().
   */
  override fun toJson(writer: JsonWriter, value: ReceiptClient?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // Every property is written, in the same key order as the options list.
    writer.name("is_legal_entity")
    booleanAdapter.toJson(writer, value.isLegalEntity)
    writer.name("inn")
    nullableStringAdapter.toJson(writer, value.inn)
    writer.name("legal_name")
    nullableStringAdapter.toJson(writer, value.legalName)
    writer.name("email")
    nullableStringAdapter.toJson(writer, value.email)
    writer.name("phone")
    nullableStringAdapter.toJson(writer, value.phone)
    writer.endObject()
  }
}
