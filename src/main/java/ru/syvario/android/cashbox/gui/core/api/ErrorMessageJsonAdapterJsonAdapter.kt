/*
 * Reads and writes ErrorMessageJsonAdapter as a JSON object with the keys error, description and
 * errors. fromJson notes each key it sees in a bitmask. When all three keys appear, it calls the
 * plain constructor. Otherwise it calls a constructor that fills in defaults, which it finds by
 * reflection once and caches.
 */
package ru.syvario.android.cashbox.gui.core.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ErrorMessageJsonAdapterJsonAdapter(moshi: Moshi) : JsonAdapter<ErrorMessageJsonAdapter>() {
    /**
     * The positions here are the indices that selectName returns, so they must match the 0, 1 and
     * 2 branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("error", "description", "errors")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "error")

    private val listOfStringAdapter: JsonAdapter<List<String>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
            "errors")

    /**
     * Volatile so that a constructor stored by one thread is seen by others; racing threads may
     * each look it up, and later calls reuse the stored one.
     */
    @Volatile
    private var constructorRef: Constructor<ErrorMessageJsonAdapter>? = null

    override fun toString(): String = buildString(45) {
            append("GeneratedJsonAdapter(").append("ErrorMessageJsonAdapter").append(')')
        }

    override fun fromJson(reader: JsonReader): ErrorMessageJsonAdapter {
        var error: String? = null
        var description: String? = null
        var errors: List<String>? = null
        // Starts with every bit set; bits 0, 1 and 2 are cleared when error, description and
        // errors are read, and a bit still set later means that parameter takes its default.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null is rejected here rather than falling back to the
                    // default.
                    error = stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("error", "error", reader)
                    mask = mask and 0xfffffffe.toInt()
                }
                1 -> {
                    description = stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("description", "description", reader)
                    mask = mask and 0xfffffffd.toInt()
                }
                2 -> {
                    errors = listOfStringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("errors", "errors", reader)
                    mask = mask and 0xfffffffb.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Seeing all three keys leaves 0xfffffff8. For example, JSON holding only error gives
        // 0xfffffffe, so the else branch runs and description and errors get their defaults.
        if (mask == 0xfffffff8.toInt()) {
            return ErrorMessageJsonAdapter(
                    error = error as String,
                    description = description as String,
                    errors = errors as List<String>
            )
        } else {
            val localConstructorRef = this.constructorRef
            val constructor: Constructor<ErrorMessageJsonAdapter> =
            if (localConstructorRef == null) {
                val newConstructor = ErrorMessageJsonAdapter::class.java.getDeclaredConstructor(
                    String::class.java, String::class.java, List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)!!
                this.constructorRef = newConstructor
                newConstructor
            } else {
                localConstructorRef
            }
            // The trailing null fills the marker parameter, and the mask tells the constructor
            // which of the null arguments to replace with defaults.
            return constructor.newInstance(error, description, errors, mask, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: ErrorMessageJsonAdapter?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("error")
        stringAdapter.toJson(writer, value_.error)
        writer.name("description")
        stringAdapter.toJson(writer, value_.description)
        writer.name("errors")
        listOfStringAdapter.toJson(writer, value_.errors)
        writer.endObject()
    }
}
