/*
 * Converts an OutcomeResponse to and from a JSON object with the keys cur_name, outcome, goods,
 * payments and partners. Each value is handed to a Moshi adapter built once in the constructor.
 * fromJson gathers the five values in locals and tracks in a bitmask whether partners appeared. It
 * then builds the object through the primary constructor, or through the cached default-argument
 * constructor when partners was absent. toJson writes the same five keys in a fixed order.
 */
package ru.syvario.android.cashbox.gui.core.api.subtotal.responses.outcome

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import ru.syvario.android.cashbox.gui.core.entities.Client
import ru.syvario.android.cashbox.gui.core.entities.Outcome
import ru.syvario.android.cashbox.gui.core.entities.Payment
import ru.syvario.android.cashbox.gui.core.entities.outcome.SalePosition

class OutcomeResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<OutcomeResponse>() {
  /**
   * selectName returns the index of the matched key in this list, so the when branches 0 to 4 in
   * fromJson must follow this exact key order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("cur_name", "outcome", "goods",
      "payments", "partners")

  /**
   * The last argument names the property used in error messages; note that the JSON key outcome
   * maps to the property document and goods maps to positions.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "curName")

  private val outcomeAdapter: JsonAdapter<Outcome> = moshi.adapter(Outcome::class.java, emptySet(),
      "document")

  private val listOfSalePositionAdapter: JsonAdapter<List<SalePosition>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, SalePosition::class.java),
      emptySet(), "positions")

  private val listOfPaymentAdapter: JsonAdapter<List<Payment>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Payment::class.java), emptySet(),
      "payments")

  private val listOfClientAdapter: JsonAdapter<List<Client>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Client::class.java), emptySet(),
      "partners")

  @Volatile
  private var constructorRef: Constructor<OutcomeResponse>? = null

  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("OutcomeResponse").append(')')
  }

  override fun fromJson(reader: JsonReader): OutcomeResponse {
    var curName: String? = null
    var outcome: Outcome? = null
    var goods: List<SalePosition>? = null
    var payments: List<Payment>? = null
    var partners: List<Client>? = null
    // Every bit starts set. Only bit 4 (0x10), which stands for the fifth parameter partners, is
    // ever cleared, because partners is the only property handled as defaulted.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // An explicit JSON null throws instead of being stored; if a key repeats, the later
          // value overwrites the earlier one.
          curName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("curName", "cur_name",
              reader)
        }
        1 -> {
          outcome = outcomeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("document", "outcome", reader)
        }
        2 -> {
          goods = listOfSalePositionAdapter.fromJson(reader) ?: throw Util.unexpectedNull("positions", "goods", reader)
        }
        3 -> {
          payments = listOfPaymentAdapter.fromJson(reader) ?: throw Util.unexpectedNull("payments", "payments", reader)
        }
        4 -> {
          partners = listOfClientAdapter.fromJson(reader) ?: throw Util.unexpectedNull("partners", "partners", reader)
          // Worked example: -1 and 0x10.inv() gives 0xffffffef, the value tested after the loop.
          mask0 = mask0 and 0x00000010.inv()
        }
      }
    }
    reader.endObject()
    // All defaulted properties were present in the JSON: use the primary constructor
    if (mask0 == 0xffffffef.toInt()) {
      return OutcomeResponse(
        curName = curName ?: throw Util.missingProperty("curName", "cur_name", reader),
        document = outcome ?: throw Util.missingProperty("document", "outcome", reader),
        positions = goods ?: throw Util.missingProperty("positions", "goods", reader),
        payments = payments ?: throw Util.missingProperty("payments", "payments", reader),
        partners = partners!!
      )
    } else {
      // The looked-up signature is the five properties, then an int mask, then a marker. With the
      // mask still -1, the bit for partners stays set, so the constructor applies partners'
      // default and ignores the null passed for it.
      @Suppress("UNCHECKED_CAST") // Reflection inherently uses Object.
      val localConstructor: Constructor<OutcomeResponse> = this.constructorRef ?:
          OutcomeResponse::class.java.getDeclaredConstructor(String::class.java,
          Outcome::class.java, List::class.java, List::class.java, List::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef =
          it }
      return localConstructor.newInstance(
          curName ?: throw Util.missingProperty("curName", "cur_name", reader),
          outcome ?: throw Util.missingProperty("document", "outcome", reader),
          goods ?: throw Util.missingProperty("positions", "goods", reader),
          payments ?: throw Util.missingProperty("payments", "payments", reader),
          partners,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: OutcomeResponse?) {
    if (value_ == null) {
      // Null values are rejected here; wrapping this adapter with nullSafe() writes JSON null
      // instead.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // partners is always written, even though fromJson accepts an object without it.
    writer.beginObject()
    writer.name("cur_name")
    stringAdapter.toJson(writer, value_.curName)
    writer.name("outcome")
    outcomeAdapter.toJson(writer, value_.document)
    writer.name("goods")
    listOfSalePositionAdapter.toJson(writer, value_.positions)
    writer.name("payments")
    listOfPaymentAdapter.toJson(writer, value_.payments)
    writer.name("partners")
    listOfClientAdapter.toJson(writer, value_.partners)
    writer.endObject()
  }
}
