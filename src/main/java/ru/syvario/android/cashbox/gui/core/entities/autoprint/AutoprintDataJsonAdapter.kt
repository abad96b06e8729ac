/*
 * Reads and writes AutoprintData as a JSON object with the keys status and log, passing each value
 * to the adapter Moshi supplies for its type. fromJson records which keys appeared in a bit mask.
 * When a key is missing, it calls Kotlin's default-argument constructor through reflection so the
 * class defaults fill the gap. toJson always writes both keys.
 */
package ru.syvario.android.cashbox.gui.core.entities.autoprint

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import ru.syvario.android.cashbox.gui.core.entities.OutcomeListItem

internal class AutoprintDataJsonAdapter(moshi: Moshi) : JsonAdapter<AutoprintData>() {
    private val options: JsonReader.Options = JsonReader.Options.of("status", "log")

    private val autoprintStatusAdapter: JsonAdapter<AutoprintStatus> = moshi.adapter(
        AutoprintStatus::class.java,
        emptySet(), "status"
    )

    /**
     * Built as a parameterized List type so each log entry goes through the OutcomeListItem
     * adapter.
     */
    private val listOfOutcomeListItemAdapter: JsonAdapter<List<OutcomeListItem>> =
        moshi.adapter(
            Types.newParameterizedType(
                MutableList::class.java,
                OutcomeListItem::class.java
            ),
            emptySet(), "log"
        )

    @Volatile
    private var constructorRef: Constructor<AutoprintData>? = null

    override fun toString(): String = buildString {
        append("GeneratedJsonAdapter(").append("AutoprintData").append(")")
    }

    override fun fromJson(reader: JsonReader): AutoprintData {
        var status: AutoprintStatus? = null
        var log: List<OutcomeListItem>? = null
        // Starts with every bit set. Bit 0 stands for status and bit 1 for log, and each bit is
        // cleared when its key is read.
        var mask: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null here throws instead of falling back to the default, and a
                    // repeated key overwrites the earlier value.
                    status = autoprintStatusAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("status", "status", reader)
                    mask = mask and 0xfffffffe.toInt() // Mark status as read
                }
                1 -> {
                    log = listOfOutcomeListItemAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("log", "log", reader)
                    mask = mask and 0xfffffffd.toInt() // Mark log as read
                }
                -1 -> { // Unknown name, skip it
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xfffffffc means both low bits were cleared, so both values are present and the plain
        // constructor is used.
        return if (mask == 0xfffffffc.toInt()) {
            @Suppress("USELESS_CAST") // Call fastest constructor
            AutoprintData(
                status = status as AutoprintStatus,
                log = log as List<OutcomeListItem>
            )
        } else {
            val localConstructor: Constructor<AutoprintData> = constructorRef ?:
            AutoprintData::class.java.getDeclaredConstructor(
                AutoprintStatus::class.java,
                MutableList::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { constructorRef = it }
            // Set bits tell the constructor which parameters take their defaults. If only log was
            // read, mask is 0xfffffffd and bit 0 is still set, so status becomes AutoprintStatus()
            // even though null is passed. The trailing null fills the marker parameter.
            localConstructor.newInstance(
                status,
                log,
                mask,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: AutoprintData?): Unit = when (value_) {
        null -> throw NullPointerException(
            "value_ was null! Wrap in .nullSafe() to write nullable values."
        )

        else -> {
            writer.beginObject()
            writer.name("status")
            autoprintStatusAdapter.toJson(writer, value_.status)
            writer.name("log")
            listOfOutcomeListItemAdapter.toJson(writer, value_.log)
            writer.endObject()
            kotlin.Unit
        }
    }
}
