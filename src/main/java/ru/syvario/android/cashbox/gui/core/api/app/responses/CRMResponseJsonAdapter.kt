/*
 * Converts CRMResponse to and from a JSON object with five snake_case keys, using one Moshi
 * adapter per value type. fromJson reads the keys in any order and records in a bit mask which
 * ones were present. It then calls either the plain constructor, when all five arrived, or the
 * Kotlin default-argument constructor found by reflection, so that absent keys take the class
 * defaults. toJson always writes the same five names in a fixed order, and the reflected
 * constructor is cached in a field shared across calls.
 */
package ru.syvario.android.cashbox.gui.core.api.app.responses

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CRMResponseJsonAdapter(moshi: Moshi) : JsonAdapter<CRMResponse>() {
    /**
     * The order of these names fixes the indexes that selectName returns and that the when
     * branches below match on.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("error", "is_offline", "doc_num",
            "cheque_no_paper", "operation_result")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
            "error")

    /**
     * is_offline may be null: unlike error and cheque_no_paper, no null check follows its read.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
            moshi.adapter(Boolean::class.javaObjectType, emptySet(), "isOffline")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "docNum")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
            emptySet(), "chequeNoPaper")

    /**
     * Looked up on first need and then reused; volatile so other threads see the stored reference,
     * though two threads may each look it up and the last write wins.
     */
    @Volatile
    private var constructorRef: Constructor<CRMResponse>? = null

    override fun toString(): String = "GeneratedJsonAdapter(CRMResponse)"

    override fun fromJson(reader: JsonReader): CRMResponse {
        var error: Int? = 0
        var isOffline: Boolean? = null
        var docNum: String? = null
        var chequeNoPaper: Boolean? = false
        var operationResult: String? = null
        // Each property read clears its bit; a cleared bit means the default value must not be used
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    error = intAdapter.fromJson(reader)
                    if (error == null) {
                        throw Util.unexpectedNull("error", "error", reader)
                    }
                    // Clears bit 0; the branches below clear bits 1 to 4 for is_offline, doc_num,
                    // cheque_no_paper and operation_result in that order. A repeated key
                    // overwrites the earlier value.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    isOffline = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    docNum = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    chequeNoPaper = booleanAdapter.fromJson(reader)
                    if (chequeNoPaper == null) {
                        throw Util.unexpectedNull("chequeNoPaper", "cheque_no_paper", reader)
                    }
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    operationResult = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Equal only when bits 0 to 4 are all clear, meaning every key was read. Example: with
        // only error and doc_num present the mask is 0xfffffffa, so the reflective path runs and
        // the set bits 1, 3 and 4 make is_offline, cheque_no_paper and operation_result take their
        // defaults.
        if (mask0 == 0xffffffe0.toInt()) {
            return CRMResponse(
                    error!!,
                    isOffline,
                    docNum,
                    chequeNoPaper!!,
                    operationResult
            )
        } else {
            // The parameter list must match the default-argument constructor: the five property
            // types, then the Int mask and the marker type. If CRMResponse's properties change,
            // this list must change with them or getDeclaredConstructor throws
            // NoSuchMethodException.
            @Suppress("DEPRECATION")
            val localConstructor = this.constructorRef ?: CRMResponse::class.java.getDeclaredConstructor(
                    Int::class.javaPrimitiveType,
                    Boolean::class.javaObjectType,
                    String::class.java,
                    Boolean::class.javaPrimitiveType,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
            // The mask tells the constructor which parameters to replace with defaults; the final
            // null fills the marker slot.
            return localConstructor.newInstance(
                    error,
                    isOffline,
                    docNum,
                    chequeNoPaper,
                    operationResult,
                    mask0,
                    null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: CRMResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All five names are written every time, even for values that were absent when the object
        // was read.
        writer.beginObject()
        writer.name("error")
        intAdapter.toJson(writer, value_.error)
        writer.name("is_offline")
        nullableBooleanAdapter.toJson(writer, value_.isOffline)
        writer.name("doc_num")
        nullableStringAdapter.toJson(writer, value_.docNum)
        writer.name("cheque_no_paper")
        booleanAdapter.toJson(writer, value_.chequeNoPaper)
        writer.name("operation_result")
        nullableStringAdapter.toJson(writer, value_.operationResult)
        writer.endObject()
    }
}
