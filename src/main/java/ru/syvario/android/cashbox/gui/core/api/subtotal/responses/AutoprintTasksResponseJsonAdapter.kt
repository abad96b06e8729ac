/*
 * Reads and writes AutoprintTasksResponse as JSON. Every field has a default, so fromJson tracks
 * which keys appeared in a bit mask. When all three keys were present, it calls the normal
 * constructor. Otherwise it calls, through reflection, the constructor that takes that mask and
 * fills in defaults. That constructor is looked up once and cached. Writing always emits all three
 * keys.
 */
package ru.syvario.android.cashbox.gui.core.api.subtotal.responses

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

import ru.syvario.android.cashbox.gui.core.entities.OutcomeListItem

class AutoprintTasksResponseJsonAdapter(moshi: Moshi) : JsonAdapter<AutoprintTasksResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("full_view", "server_time",
        "outcomes")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "fullView")

    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
        emptySet(), "serverTime")

    private val nullableListOfOutcomeListItemAdapter: JsonAdapter<List<OutcomeListItem>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, OutcomeListItem::class.java),
            emptySet(), "documents")

    /**
     * Caches the reflective constructor after the first partial body. It is volatile so other
     * threads see the cached reference. A race only repeats the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<AutoprintTasksResponse>? = null

    override fun toString(): String = buildString(44) {
        append("GeneratedJsonAdapter(").append("AutoprintTasksResponse").append(')')
    }

    override fun fromJson(reader: JsonReader): AutoprintTasksResponse {
        var fullView: String? = null
        var serverTime: Long? = null
        var outcomes: List<OutcomeListItem>? = null
        // Starts with all bits set. Reading key n clears bit n.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    fullView = this.nullableStringAdapter.fromJson(reader)
                    // Clearing bit 0 marks full_view as given, even if its value was JSON null.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    serverTime = this.nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    outcomes = this.nullableListOfOutcomeListItemAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // After all three keys, bits 0 to 2 are clear, which gives 0xfffffff8. For example, a body
        // with only full_view leaves the mask at -2, so it takes the reflective branch below.
        if (mask0 == 0xfffffff8.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return AutoprintTasksResponse(
                fullView = fullView,
                serverTime = serverTime,
                documents = outcomes
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor = this.constructorRef ?:
                AutoprintTasksResponse::class.java.getDeclaredConstructor(String::class.java, Long::class.javaObjectType,
                    List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                .also { this.constructorRef = it }
            // The mask tells the constructor which arguments to replace with their defaults. The
            // trailing null fills the marker parameter.
            return localConstructor.newInstance(
                fullView,
                serverTime,
                outcomes,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: AutoprintTasksResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("full_view")
        this.nullableStringAdapter.toJson(writer, value_.fullView)
        writer.name("server_time")
        this.nullableLongAdapter.toJson(writer, value_.serverTime)
        // The documents property is written under the JSON name "outcomes", matching what fromJson
        // reads.
        writer.name("outcomes")
        this.nullableListOfOutcomeListItemAdapter.toJson(writer, value_.documents)
        writer.endObject()
    }
}
