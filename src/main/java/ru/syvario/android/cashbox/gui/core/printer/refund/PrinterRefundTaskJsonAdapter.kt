/*
 * Converts PrinterRefundTask to and from JSON with Moshi, handing each property to a per-type
 * adapter obtained from the Moshi instance at construction. Reading matches field names by index
 * against a fixed options table, throws on null for non-null properties, skips unknown names, and
 * records in a bitmask which defaulted properties appeared. When both defaulted properties were
 * present the primary constructor is called; otherwise a reflective constructor, cached after its
 * first lookup, receives the mask so absent properties take their defaults. Writing emits all five
 * properties in a fixed order.
 */
package ru.syvario.android.cashbox.gui.core.printer.refund

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import ru.syvario.android.cashbox.gui.core.api.subtotal.requests.ReturnCreateRequest
import ru.syvario.android.cashbox.gui.core.api.subtotal.responses.outcome.OutcomeResponse
import ru.syvario.android.cashbox.gui.core.entities.outcome.SalePayment
import java.lang.reflect.Constructor

class PrinterRefundTaskJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PrinterRefundTask>() {
  /**
   * The order of names here fixes the indices that selectName returns in fromJson, so reordering
   * them would send values to the wrong branch.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("payments",
      "returnCreateRequest", "outcomeResponse", "docNum", "notPrintPaperReceipt")

  private val listOfSalePaymentAdapter: JsonAdapter<List<SalePayment>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, SalePayment::class.java),
      emptySet(), "payments")

  private val returnCreateRequestAdapter: JsonAdapter<ReturnCreateRequest> =
      moshi.adapter(ReturnCreateRequest::class.java, emptySet(), "returnCreateRequest")

  private val outcomeResponseAdapter: JsonAdapter<OutcomeResponse> =
      moshi.adapter(OutcomeResponse::class.java, emptySet(), "outcomeResponse")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "docNum")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "notPrintPaperReceipt")

  /**
   * Cached reflective constructor, volatile so a lookup done on one thread is visible to others; a
   * race between threads only repeats the lookup.
   */
  @Volatile
  private var constructorRef: Constructor<PrinterRefundTask>? = null

  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("PrinterRefundTask").append(')') }

  override fun fromJson(reader: JsonReader): PrinterRefundTask {
    var payments: List<SalePayment>? = null
    var returnCreateRequest: ReturnCreateRequest? = null
    var outcomeResponse: OutcomeResponse? = null
    var docNum: String? = null
    // Starts as false only so there is a value to pass when the property is absent; the mask bit
    // then stays set and the defaults constructor replaces it.
    var notPrintPaperReceipt: Boolean? = false
    // All bits set means every property is still unread; bit 3 (0x8) tracks docNum and bit 4
    // (0x10) tracks notPrintPaperReceipt, matching their constructor parameter positions.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          payments = listOfSalePaymentAdapter.fromJson(reader)
          if (payments == null) {
            throw Util.unexpectedNull("payments", "payments", reader)
          }
        }
        1 -> {
          returnCreateRequest = returnCreateRequestAdapter.fromJson(reader)
          if (returnCreateRequest == null) {
            throw Util.unexpectedNull("returnCreateRequest", "returnCreateRequest", reader)
          }
        }
        2 -> {
          outcomeResponse = outcomeResponseAdapter.fromJson(reader)
          if (outcomeResponse == null) {
            throw Util.unexpectedNull("outcomeResponse", "outcomeResponse", reader)
          }
        }
        3 -> {
          docNum = nullableStringAdapter.fromJson(reader)
          // The bit is cleared even when the JSON value is null, so an explicit null for docNum is
          // kept rather than replaced by the default.
          mask0 = mask0 and (0x8.inv())
        }
        4 -> {
          notPrintPaperReceipt = booleanAdapter.fromJson(reader)
          if (notPrintPaperReceipt == null) {
            throw Util.unexpectedNull("notPrintPaperReceipt", "notPrintPaperReceipt", reader)
          }
          mask0 = mask0 and (0x10.inv())
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Both defaulted properties were read, so the primary constructor can be used directly
    if (mask0 == 0xffffffe7.toInt()) {
      if (payments == null) {
        throw Util.missingProperty("payments", "payments", reader)
      }
      if (returnCreateRequest == null) {
        throw Util.missingProperty("returnCreateRequest", "returnCreateRequest", reader)
      }
      if (outcomeResponse == null) {
        throw Util.missingProperty("outcomeResponse", "outcomeResponse", reader)
      }
      return PrinterRefundTask(
          payments = payments,
          returnCreateRequest = returnCreateRequest,
          outcomeResponse = outcomeResponse,
          docNum = docNum,
          notPrintPaperReceipt = notPrintPaperReceipt!!
      )
    } else {
      @Suppress("UNCHECKED_CAST") var localConstructor: Constructor<PrinterRefundTask>? =
          this.constructorRef
      if (localConstructor == null) {
        // Kotlin generates this constructor for classes with default parameter values: the extra
        // Int is the mask of parameters to default, and the trailing marker parameter, passed as
        // null, keeps it distinct from other overloads.
        localConstructor = PrinterRefundTask::class.java.getDeclaredConstructor(
                List::class.java, ReturnCreateRequest::class.java, OutcomeResponse::class.java,
                String::class.java, Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER)
        this.constructorRef = localConstructor
      }
      // Missing required properties are still reported here, in parameter order, before the
      // constructor runs.
      return localConstructor.newInstance(
          payments ?: throw Util.missingProperty("payments", "payments", reader),
          returnCreateRequest ?: throw Util.missingProperty("returnCreateRequest",
              "returnCreateRequest", reader),
          outcomeResponse ?: throw Util.missingProperty("outcomeResponse", "outcomeResponse",
              reader),
          docNum,
          notPrintPaperReceipt,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: PrinterRefundTask?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("payments")
    listOfSalePaymentAdapter.toJson(writer, value_.payments)
    writer.name("returnCreateRequest")
    returnCreateRequestAdapter.toJson(writer, value_.returnCreateRequest)
    writer.name("outcomeResponse")
    outcomeResponseAdapter.toJson(writer, value_.outcomeResponse)
    writer.name("docNum")
    // docNum is the only property written through a nullable adapter, so it is the only one that
    // can be written as null.
    nullableStringAdapter.toJson(writer, value_.docNum)
    writer.name("notPrintPaperReceipt")
    booleanAdapter.toJson(writer, value_.notPrintPaperReceipt)
    writer.endObject()
  }
}
