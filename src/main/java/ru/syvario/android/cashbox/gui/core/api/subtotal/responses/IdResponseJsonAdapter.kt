/*
 * Reads and writes IdResponse as a JSON object whose "id" key holds rawId. When "id" is missing,
 * fromJson uses a reflected constructor so that the declared default applies. When "id" is
 * present, it must be a non-null string. The reflected constructor is cached in constructorRef,
 * which is declared at the end of the class.
 */
package ru.syvario.android.cashbox.gui.core.api.subtotal.responses

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class IdResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<IdResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("id")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "rawId")

    override fun toString(): String = buildString(32) {
        append("GeneratedJsonAdapter(").append("IdResponse").append(')')
    }

    override fun fromJson(reader: JsonReader): IdResponse {
        var rawId: String? = ""
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null for id throws here instead of falling back to the default.
                    rawId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("rawId",
                        "id", reader)
                    mask0 = mask0 and (1).inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -2 means bit 1 was cleared, so id was read. rawId then holds that string, and the cast
        // cannot fail.
        return if (mask0 == -2) {
            // All parameters with defaults are set, invoke the constructor directly
            IdResponse(
                rawId = rawId as String
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            val localConstructor: Constructor<IdResponse> = this.constructorRef ?:
            IdResponse::class.java.getDeclaredConstructor(String::class.java,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructorRef = it }
            localConstructor.newInstance(
                rawId,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: IdResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        // rawId is written unchanged, so id always comes out as a JSON string.
        stringAdapter.toJson(writer, value_.rawId)
        writer.endObject()
    }

    /**
     * Volatile so that a constructor cached by one thread is seen by the others.
     */
    @Volatile
    private var constructorRef: Constructor<IdResponse>? = null
}
