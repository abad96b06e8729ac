/*
 * Reads and writes PrinterSaleTask as a JSON object with the keys sale, docNum and
 * notPrintPaperReceipt, using a Moshi adapter for each field type. fromJson records in a bitmask
 * which optional keys were present. It then picks either the plain constructor or the Kotlin
 * default-arguments constructor, so absent keys take the class defaults.
 */
package ru.syvario.android.cashbox.gui.core.printer.sale

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import ru.syvario.android.cashbox.gui.core.api.subtotal.requests.Sale

class PrinterSaleTaskJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PrinterSaleTask>() {

    /**
     * Cached reflective constructor. Concurrent first calls may each look it up, but they all
     * store the same constructor.
     */
    @Volatile
    private var constructorRef: Constructor<PrinterSaleTask>? = null
    /**
     * Option indices 0, 1 and 2 match the when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("sale", "docNum",
            "notPrintPaperReceipt")

    private val saleAdapter: JsonAdapter<Sale> = moshi.adapter(Sale::class.java, emptySet(), "sale")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "docNum")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
            emptySet(), "notPrintPaperReceipt")

    override fun toString(): String = "GeneratedJsonAdapter(PrinterSaleTask)"

    override fun fromJson(reader: JsonReader): PrinterSaleTask {
        // All bits start set. Reading docNum clears bit 1 (value 2) and reading
        // notPrintPaperReceipt clears bit 2 (value 4), so the mask equals -7 when both keys were
        // seen.
        var mask0 = -1
        var sale: Sale? = null
        var docNum: String? = null
        var notPrintPaperReceipt: Boolean? = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for sale throws instead of being stored. A missing sale is caught
                // after the loop.
                0 ->
                    sale = saleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sale", "sale",
                            reader)

                1 -> {
                    docNum = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }

                2 -> {
                    // notPrintPaperReceipt rejects a JSON null, while docNum accepts one.
                    notPrintPaperReceipt = booleanAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("notPrintPaperReceipt", "notPrintPaperReceipt",
                            reader)
                    mask0 = mask0 and 4.inv()
                }

            -1 -> {
                // Unknown name, skip it.
                reader.skipName()
                reader.skipValue()
            }
        }
    }
    reader.endObject()
    // When both optional keys are present, the constructor is called directly.
    return if (mask0 == -7) {
        PrinterSaleTask(
            sale = sale ?: throw Util.missingProperty("sale", "sale", reader),
            docNum = docNum,
            notPrintPaperReceipt = notPrintPaperReceipt!!
        )
    } else {
        // Otherwise the defaults constructor takes the mask and a marker, and applies the class
        // default for each parameter whose bit is still set. For example, mask -3 means docNum was
        // read and notPrintPaperReceipt falls back to false.
        val localConstructor: Constructor<PrinterSaleTask> =
            this.constructorRef ?:
                PrinterSaleTask::class.java.getDeclaredConstructor(
                Sale::class.java, String::class.java, Boolean::class.javaPrimitiveType,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    this.constructorRef = it
                }
        localConstructor.newInstance(
            sale ?: throw Util.missingProperty("sale", "sale", reader),
            docNum,
            notPrintPaperReceipt,
            mask0,
            null
        )
    }
}

/**
 * Writes all three keys every time, in a fixed order. A null value throws because this adapter
 * does not handle null itself.
 */
override fun toJson(writer: JsonWriter, value_: PrinterSaleTask?) {
    if (value_ == null) {
        throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("sale")
    saleAdapter.toJson(writer, value_.sale)
    writer.name("docNum")
    nullableStringAdapter.toJson(writer, value_.docNum)
    writer.name("notPrintPaperReceipt")
    booleanAdapter.toJson(writer, value_.notPrintPaperReceipt)
    writer.endObject()
}
}
