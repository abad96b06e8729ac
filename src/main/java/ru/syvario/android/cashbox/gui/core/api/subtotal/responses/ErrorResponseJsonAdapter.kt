/*
 * Converts ErrorResponse to and from a JSON object with five optional keys, each named like its
 * property. fromJson records which keys were present in a bit mask. When all five appeared, it
 * calls the ordinary constructor. Otherwise it calls, through reflection, a constructor that takes
 * the mask and fills the absent properties with their declared defaults. That constructor is
 * looked up once and kept in constructorRef. toJson always writes all five key names in a fixed
 * order.
 */
package ru.syvario.android.cashbox.gui.core.api.subtotal.responses

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ErrorResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ErrorResponse>() {
    /**
     * Positions 0 to 4 match the when branches in fromJson and the mask bits 1, 2, 4, 8 and 16.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("message", "messages", "error", "errors", "description")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "message")

    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
            "messages")

    /**
     * Volatile so that a constructor found on one thread is visible to the others; if two threads
     * race, both just do the same lookup.
     */
    @Volatile
    private var constructorRef: Constructor<ErrorResponse>? = null

    override fun toString(): String = buildString(35) {
        append("GeneratedJsonAdapter(").append("ErrorResponse").append(')')
    }

    override fun fromJson(reader: JsonReader): ErrorResponse {
        var message: String? = null
        var messages: List<String>? = null
        var error: String? = null
        var errors: List<String>? = null
        var description: String? = null
        // All bits start set, and reading a key clears its bit, so a set bit means that property
        // was absent from the JSON. An explicit JSON null still clears the bit.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    message = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1).inv()
                }
                1 -> {
                    messages = nullableListOfStringAdapter.fromJson(reader)
                    mask0 = mask0 and (2).inv()
                }
                2 -> {
                    error = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (4).inv()
                }
                3 -> {
                    errors = nullableListOfStringAdapter.fromJson(reader)
                    mask0 = mask0 and (8).inv()
                }
                4 -> {
                    description = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (16).inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -32 is -1 with its low five bits cleared, which means every key was seen. Example: if
        // only "error" arrives, mask0 is -1 with bit 4 cleared, giving -5. The reflective path
        // then runs with bits 1, 2, 8 and 16 still set, so those four properties take their
        // defaults.
        return if (mask0 == -32) {
            // All parameters with defaults are set, invoke the constructor directly
            ErrorResponse(
                message = message,
                messages = messages,
                error = error,
                errors = errors,
                description = description
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            val localConstructor: Constructor<ErrorResponse> = this.constructorRef ?:
            ErrorResponse::class.java.getDeclaredConstructor(String::class.java,
                List::class.java, String::class.java, List::class.java, String::class.java,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructorRef = it }
            // The trailing null fills the marker parameter.
            localConstructor.newInstance(
                message,
                messages,
                error,
                errors,
                description,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: ErrorResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every name is written even when its value is null, so the output always has the same
        // five keys.
        writer.beginObject()
        writer.name("message")
        nullableStringAdapter.toJson(writer, value_.message)
        writer.name("messages")
        nullableListOfStringAdapter.toJson(writer, value_.messages)
        writer.name("error")
        nullableStringAdapter.toJson(writer, value_.error)
        writer.name("errors")
        nullableListOfStringAdapter.toJson(writer, value_.errors)
        writer.name("description")
        nullableStringAdapter.toJson(writer, value_.description)
        writer.endObject()
    }
}
