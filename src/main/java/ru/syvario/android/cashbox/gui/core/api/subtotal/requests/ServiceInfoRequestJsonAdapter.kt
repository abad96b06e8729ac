/*
 * Converts ServiceInfoRequest to and from JSON objects keyed "app", "printer" and "posId". Each
 * value goes through a Moshi adapter built once in the constructor. Reading accepts keys in any
 * order and skips unknown ones. The statuses may be missing, but posId must be present and
 * non-null. Writing always emits all three keys in a fixed order.
 */
package ru.syvario.android.cashbox.gui.core.api.subtotal.requests

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import ru.syvario.android.cashbox.gui.core.api.app.responses.AppStatusResponse
import ru.syvario.android.cashbox.gui.core.api.app.responses.PrinterStatusResponse

class ServiceInfoRequestJsonAdapter(moshi: Moshi) : JsonAdapter<ServiceInfoRequest>() {
    /**
     * The order of these names sets the indexes selectName returns: 0 for app, 1 for printer, 2
     * for posId, and -1 for any other name.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("app", "printer",
        "posId")

    private val nullableAppStatusResponseAdapter: JsonAdapter<AppStatusResponse?> =
        moshi.adapter(AppStatusResponse::class.java, emptySet(), "appStatus")

    private val nullablePrinterStatusResponseAdapter: JsonAdapter<PrinterStatusResponse?> =
        moshi.adapter(PrinterStatusResponse::class.java, emptySet(), "printerStatus")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
        "posId")

    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("ServiceInfoRequest").append(')')
    }

    override fun fromJson(reader: JsonReader): ServiceInfoRequest {
        var appStatus: AppStatusResponse? = null
        var printerStatus: PrinterStatusResponse? = null
        var posId: Long? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> appStatus = this.nullableAppStatusResponseAdapter.fromJson(reader)
                1 -> printerStatus = this.nullablePrinterStatusResponseAdapter.fromJson(reader)
                // An explicit JSON null for posId fails here, at the value itself, rather than at
                // the missing-property check after the loop.
                2 -> posId = this.longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("posId", "posId", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // The name and then its value must both be skipped, or the reader loses its
                    // place in the object.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return ServiceInfoRequest(
            appStatus = appStatus,
            printerStatus = printerStatus,
            posId = posId ?: throw Util.missingProperty("posId", "posId", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: ServiceInfoRequest?) {
        // Null is refused, so callers that need to write null must wrap the adapter with
        // nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Each key is written even when its status is null, so the output always carries all three
        // names.
        writer.name("app")
        this.nullableAppStatusResponseAdapter.toJson(writer, value_.appStatus)
        writer.name("printer")
        this.nullablePrinterStatusResponseAdapter.toJson(writer, value_.printerStatus)
        writer.name("posId")
        this.longAdapter.toJson(writer, value_.posId)
        writer.endObject()
    }
}
