/*
 * Moshi JsonAdapter for DataMatrixRequest. fromJson requires datamatrix and treats good_id as
 * optional. A bit mask records which optional keys appeared, and that mask picks between the plain
 * constructor and Kotlin's default-argument constructor, which is found by reflection and cached.
 * toJson writes both keys.
 */
package ru.syvario.android.cashbox.gui.core.api.subtotal.requests

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.io.IOException
import java.lang.reflect.Constructor

class DataMatrixRequestJsonAdapter(
    moshi: Moshi
) : JsonAdapter<DataMatrixRequest>() {

    private val options: JsonReader.Options = JsonReader.Options.of("datamatrix",
            "good_id")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "dataMatrix")

    /**
     * The nullable Long adapter lets "good_id": null through without an error, unlike the
     * datamatrix field.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
            emptySet(), "goodId")

    /**
     * The reflected constructor is cached after first use. The field is volatile so other threads
     * see the stored reference.
     */
    @Volatile
    private var constructorRef: Constructor<DataMatrixRequest>? = null

    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): DataMatrixRequest {
        var dataMatrix: String? = null
        var goodId: Long? = null

        // All bits start set, meaning every parameter should take its default. A bit is cleared
        // when its key is read.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    dataMatrix = stringAdapter.fromJson(reader)
                    if (dataMatrix == null) {
                        throw Util.unexpectedNull("dataMatrix", "datamatrix", reader)
                    }
                }
                1 -> {
                    goodId = nullableLongAdapter.fromJson(reader)
                    // 0xfffffffd clears bit 1 (value 2), the bit for the second parameter goodId.
                    // This marks it as supplied even when its JSON value is null.
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // When good_id was present, the mask is -1 with bit 1 cleared, which is -3. No defaults
        // are needed, so the constructor is called directly.
        if (mask0 == 0xfffffffd.toInt()) {
            return DataMatrixRequest(
                    dataMatrix = dataMatrix ?: throw Util.missingProperty("dataMatrix",
                            "datamatrix", reader),
                    goodId = goodId
            )
        } else {
            // Without good_id, the synthetic constructor takes the mask, and the set bit 1 makes
            // it use goodId's default.
            @Suppress("UNCHECKED_CAST")
            var localConstructor = constructorRef
            if (localConstructor == null) {
                localConstructor = DataMatrixRequest::class.java.getDeclaredConstructor(String::class.java,
                        Long::class.javaObjectType, Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER)
                this.constructorRef = localConstructor
            }
            // The trailing null fills the DefaultConstructorMarker slot. dataMatrix is still
            // checked for presence first.
            return localConstructor.newInstance(
                    dataMatrix ?: throw Util.missingProperty("dataMatrix", "datamatrix",
                            reader),
                    goodId,
                    mask0,
                    null
                    )
        }
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value_: DataMatrixRequest?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("datamatrix")
        stringAdapter.toJson(writer, value_.dataMatrix)
        writer.name("good_id")
        // A null goodId goes through the nullable adapter, so whether good_id appears depends on
        // the writer's serializeNulls setting.
        nullableLongAdapter.toJson(writer, value_.goodId)
        writer.endObject()
    }

    override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("DataMatrixRequest").append(')')
    }
}
