/*
 * Converts AutoprintStatus to and from a JSON object with the keys status, message and date, each
 * handled by the adapter Moshi returns for its type. fromJson records which keys arrived in a bit
 * mask. When all three arrived, it calls the normal constructor; otherwise a reflective
 * default-argument constructor lets the missing fields take their class defaults. toJson always
 * writes all three keys in that order.
 */
package ru.syvario.android.cashbox.gui.core.entities.autoprint

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import java.util.Date

internal class AutoprintStatusJsonAdapter(moshi: Moshi) :
    JsonAdapter<AutoprintStatus>() {
    /**
     * selectName maps status, message and date to 0, 1 and 2, and any other key to -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("status", "message", "date")

    private val taskStatusAdapter: JsonAdapter<AutoprintStatus.TaskStatus> =
        moshi.adapter(
            AutoprintStatus.TaskStatus::class.java,
            emptySet(), "status"
        )

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(), "message"
    )

    /**
     * Date conversion depends entirely on the adapter the supplied Moshi has for Date.
     */
    private val dateAdapter: JsonAdapter<Date> = moshi.adapter(
        Date::class.java,
        emptySet(), "date"
    )

    @Volatile
    private var constructorRef: Constructor<AutoprintStatus>? = null

    override fun toString(): String = buildString {
        append("GeneratedJsonAdapter(").append("AutoprintStatus").append(")")
    }

    override fun fromJson(reader: JsonReader): AutoprintStatus {
        var status: AutoprintStatus.TaskStatus? = null
        var message: String? = null
        var date: Date? = null
        // Bits 0, 1 and 2 stand for status, message and date; each starts set and is cleared when
        // its key is read.
        var mask: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    status = taskStatusAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("status", "status", reader)
                    mask = mask and 0xfffffffe.toInt() // Mark status as read
                }
                1 -> {
                    message = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("message", "message", reader)
                    mask = mask and 0xfffffffd.toInt() // Mark message as read
                }
                2 -> {
                    // A JSON null for any of the three keys throws instead of using the default.
                    date = dateAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("date", "date", reader)
                    mask = mask and 0xfffffffb.toInt() // Mark date as read
                }
                -1 -> { // Unknown name, skip it
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xfffffff8 means the three low bits are all clear, so every value was read.
        return if (mask == 0xfffffff8.toInt()) {
            @Suppress("USELESS_CAST") // Call fastest constructor
            AutoprintStatus(
                status = status as AutoprintStatus.TaskStatus,
                message = message as String,
                date = date as Date
            )
        } else {
            // Looked up once and cached in constructorRef; the extra Int and marker parameters
            // belong to Kotlin's default-argument constructor.
            val localConstructor: Constructor<AutoprintStatus> =
                constructorRef ?: AutoprintStatus::class.java.getDeclaredConstructor(
                    AutoprintStatus.TaskStatus::class.java,
                    String::class.java,
                    Date::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { constructorRef = it }
            // For example, with status and date read but no message, mask is 0xfffffffa. Bit 1
            // stays set, so message gets its default text and the null passed for it is ignored.
            localConstructor.newInstance(
                status,
                message,
                date,
                mask,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: AutoprintStatus?): Unit = when (value_) {
        null -> throw NullPointerException(
            "value_ was null! Wrap in .nullSafe() to write nullable values."
        )

        else -> {
            writer.beginObject()
            writer.name("status")
            taskStatusAdapter.toJson(writer, value_.status)
            writer.name("message")
            stringAdapter.toJson(writer, value_.message)
            writer.name("date")
            dateAdapter.toJson(writer, value_.date)
            writer.endObject()
            kotlin.Unit
        }
    }
}
