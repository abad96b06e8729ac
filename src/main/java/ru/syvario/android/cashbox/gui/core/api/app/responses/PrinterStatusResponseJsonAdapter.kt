/*
 * Converts PrinterStatusResponse to and from a JSON object with Moshi, mapping the wire keys to
 * Kotlin properties. Delegate adapters for each value type are fetched from Moshi once at
 * construction and shared by every property of that type. fromJson accepts keys in any order,
 * gathers values into nullable locals and builds the response only after the object closes. It
 * throws if any required key is absent or explicitly null, while ccm_info may be either. toJson
 * always writes all fifteen keys in one fixed order.
 */
package ru.syvario.android.cashbox.gui.core.api.app.responses

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class PrinterStatusResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<PrinterStatusResponse>() {
  /**
   * The position of each key in this table is the index that selectName returns in fromJson.
   * Reordering it without renumbering the when branches would send values into the wrong
   * properties.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("54fz", "ccm_info", "day_opened",
      "description_length", "driver", "error", "is_offline", "item_max_length", "item_post_pre_line",
      "line_length", "message_max_length", "not_push_ofd_doc", "quantity_decimal_places", "rec",
      "shift_exceed_24h")

  /**
   * One Boolean adapter serves five properties. The trailing string is the property name that
   * Moshi passes along when looking up the adapter.
   */
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "fz54")

  /**
   * Declared nullable because crmInfo is the only property that fromJson leaves null instead of
   * rejecting.
   */
  private val nullableCRMInfoAdapter: JsonAdapter<CRMInfo?> = moshi.adapter(CRMInfo::class.java,
      emptySet(), "crmInfo")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "descriptionLength")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "driver")

  /**
   * The error field is read and written as a Long, not an Int, so numbers beyond the Int range
   * still fit.
   */
  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "error")

  private val notPushOfdDocAdapter: JsonAdapter<NotPushOfdDoc> =
      moshi.adapter(NotPushOfdDoc::class.java, emptySet(), "notPushOfdDoc")

  public override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("PrinterStatusResponse").append(')')
  }

  /**
   * Each key is read in one pass, so a duplicated key simply overwrites the earlier value. Every
   * required key must appear once with a non-null value, or the method throws.
   */
  public override fun fromJson(reader: JsonReader): PrinterStatusResponse {
    // A null local means the key has not been seen yet, which the constructor call below relies on
    // to detect missing keys.
    var fz54: Boolean? = null
    var crmInfo: CRMInfo? = null
    var isShiftOpened: Boolean? = null
    var descriptionLength: Int? = null
    var driver: String? = null
    var error: Long? = null
    var isOffline: Boolean? = null
    var itemMaxLength: Int? = null
    var itemPostPreLine: Boolean? = null
    var lineLength: Int? = null
    var messageMaxLength: Int? = null
    var notPushOfdDoc: NotPushOfdDoc? = null
    var quantityDecimalPlaces: Int? = null
    var rec: String? = null
    var shiftExceed24h: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName matches the current key against options. For example, "line_length": 48 yields
      // index 9, so lineLength becomes 48. A key not in the table yields -1.
      when (reader.selectName(options)) {
        // A literal JSON null for a required key fails here, with both the Kotlin and JSON names
        // in the error, instead of being treated as absent.
        0 -> fz54 = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fz54", "54fz",
            reader)
        // No null check here, so a JSON null or an absent ccm_info both leave crmInfo null.
        1 -> crmInfo = nullableCRMInfoAdapter.fromJson(reader)
        2 -> isShiftOpened = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isShiftOpened",
            "day_opened", reader)
        3 -> descriptionLength = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("descriptionLength",
            "description_length", reader)
        4 -> driver = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("driver", "driver",
            reader)
        5 -> error = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("error", "error",
            reader)
        6 -> isOffline = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isOffline",
            "is_offline", reader)
        7 -> itemMaxLength = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("itemMaxLength",
            "item_max_length", reader)
        8 -> itemPostPreLine = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("itemPostPreLine",
            "item_post_pre_line", reader)
        9 -> lineLength = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("lineLength",
            "line_length", reader)
        10 -> messageMaxLength = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("messageMaxLength",
            "message_max_length", reader)
        11 -> notPushOfdDoc = notPushOfdDocAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("notPushOfdDoc", "not_push_ofd_doc", reader)
        12 -> quantityDecimalPlaces = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("quantityDecimalPlaces",
            "quantity_decimal_places", reader)
        13 -> rec = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("rec", "rec", reader)
        14 -> shiftExceed24h = booleanAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("shiftExceed24h", "shift_exceed_24h", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Both the name and its value must be consumed, or the reader would be left mid-pair for
          // the next hasNext call.
          reader.skipValue()
        }
      }
    }
    // Closes the object before validation, so the reader has moved past it even when a
    // missing-property exception follows.
    reader.endObject()
    // Any required key that never appeared is still null at this point and raises a
    // missing-property error naming the JSON key. One with an empty value would already have
    // failed inside the loop.
    return PrinterStatusResponse(
        fz54 = fz54 ?: throw Util.missingProperty("fz54", "54fz", reader),
        crmInfo = crmInfo,
        isShiftOpened = isShiftOpened ?: throw Util.missingProperty("isShiftOpened", "day_opened",
            reader),
        descriptionLength = descriptionLength ?: throw Util.missingProperty("descriptionLength",
            "description_length", reader),
        driver = driver ?: throw Util.missingProperty("driver", "driver", reader),
        error = error ?: throw Util.missingProperty("error", "error", reader),
        isOffline = isOffline ?: throw Util.missingProperty("isOffline", "is_offline", reader),
        itemMaxLength = itemMaxLength ?: throw Util.missingProperty("itemMaxLength", "item_max_length",
            reader),
        itemPostPreLine = itemPostPreLine ?: throw Util.missingProperty("itemPostPreLine",
            "item_post_pre_line", reader),
        lineLength = lineLength ?: throw Util.missingProperty("lineLength", "line_length", reader),
        messageMaxLength = messageMaxLength ?: throw Util.missingProperty("messageMaxLength",
            "message_max_length", reader),
        notPushOfdDoc = notPushOfdDoc ?: throw Util.missingProperty("notPushOfdDoc",
            "not_push_ofd_doc", reader),
        quantityDecimalPlaces = quantityDecimalPlaces ?: throw Util.missingProperty("quantityDecimalPlaces",
            "quantity_decimal_places", reader),
        rec = rec ?: throw Util.missingProperty("rec", "rec", reader),
        shiftExceed24h = shiftExceed24h ?: throw Util.missingProperty("shiftExceed24h",
            "shift_exceed_24h", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: PrinterStatusResponse?) {
    // A null response is rejected outright, because this adapter always writes a full object.
    // Writing null needs the nullSafe wrapper named in the message.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Names and values must alternate in pairs, so each name call is followed by exactly one value
    // write.
    writer.beginObject()
    writer.name("54fz")
    booleanAdapter.toJson(writer, value_.fz54)
    writer.name("ccm_info")
    // crmInfo is handed to its adapter even when it is null, so ccm_info is still written as a key
    // instead of being omitted.
    nullableCRMInfoAdapter.toJson(writer, value_.crmInfo)
    writer.name("day_opened")
    booleanAdapter.toJson(writer, value_.isShiftOpened)
    writer.name("description_length")
    intAdapter.toJson(writer, value_.descriptionLength)
    writer.name("driver")
    stringAdapter.toJson(writer, value_.driver)
    writer.name("error")
    longAdapter.toJson(writer, value_.error)
    writer.name("is_offline")
    booleanAdapter.toJson(writer, value_.isOffline)
    writer.name("item_max_length")
    intAdapter.toJson(writer, value_.itemMaxLength)
    writer.name("item_post_pre_line")
    booleanAdapter.toJson(writer, value_.itemPostPreLine)
    writer.name("line_length")
    intAdapter.toJson(writer, value_.lineLength)
    writer.name("message_max_length")
    intAdapter.toJson(writer, value_.messageMaxLength)
    writer.name("not_push_ofd_doc")
    notPushOfdDocAdapter.toJson(writer, value_.notPushOfdDoc)
    writer.name("quantity_decimal_places")
    intAdapter.toJson(writer, value_.quantityDecimalPlaces)
    writer.name("rec")
    stringAdapter.toJson(writer, value_.rec)
    writer.name("shift_exceed_24h")
    booleanAdapter.toJson(writer, value_.shiftExceed24h)
    writer.endObject()
  }
}
