/*
 * Converts GoodsImages to and from a JSON object with the keys full, autox30 and 100x100, all
 * optional strings handled by one nullable string adapter. fromJson records in mask0 which keys
 * arrived. With all three present it calls the constructor directly; otherwise it uses the
 * reflective defaults constructor, cached in constructorRef, which supplies declared defaults for
 * the rest.
 */
package ru.syvario.android.cashbox.gui.core.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Десериализация структуры с ссылками на иображения товара
 */

class GoodsImagesJsonAdapter(moshi: Moshi) : JsonAdapter<GoodsImages>(){

    /**
     * Set on the first partial object; concurrent lookups find the same constructor.
     */
    @Volatile
    private var constructorRef: Constructor<GoodsImages>? = null

    /**
     * The order gives the indices 0 to 2 used in fromJson; the key 100x100 maps to autox100.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "full",
        "autox30",
        "100x100"
    )
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(
        String::class.java,
        emptySet<Annotation>(),
        "full"
    )

    override fun toString(): String {
        // 33 is the exact length of GeneratedJsonAdapter(GoodsImages): 21 + 11 + 1.
        return buildString(33) {
            append("GeneratedJsonAdapter(").append("GoodsImages").append(')')
        }
    }

    override fun fromJson(reader: JsonReader): GoodsImages {
        var full: String? = null
        var autox30: String? = null
        var autox100: String? = null
        // Установленные биты маски соответствуют полям, не пришедшим в JSON
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null is accepted. Bit k belongs to constructor parameter k, because
                    // there is no leading transient parameter.
                    full = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 0).inv()
                }
                1 -> {
                    autox30 = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 1).inv()
                }
                2 -> {
                    autox100 = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 2).inv()
                }
                -1 -> {
                    // Unknown keys and their values are skipped.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -8 is every bit set except bits 0 to 2, so all three keys arrived. A payload with only
        // full clears bit 0 alone, giving -2.
        if (mask0 == -8) {
            return GoodsImages(
                full = full,
                autox30 = autox30,
                autox100 = autox100
            )
        }
        // The synthetic signature: three strings, the int mask, and the marker.
        val localConstructor: Constructor<GoodsImages> = this.constructorRef
            ?: GoodsImages::class.java.getDeclaredConstructor(
                String::class.java,
                String::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
        // Parameters whose mask bit is still set take their declared defaults instead of the
        // passed nulls.
        return localConstructor.newInstance(
            full,
            autox30,
            autox100,
            mask0,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value_: GoodsImages?) {
        // Null objects are rejected; nullable values need the nullSafe wrapper.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All three keys are always written, in options order.
        writer.beginObject()
        writer.name("full")
        nullableStringAdapter.toJson(writer, value_.full)
        writer.name("autox30")
        nullableStringAdapter.toJson(writer, value_.autox30)
        writer.name("100x100")
        nullableStringAdapter.toJson(writer, value_.autox100)
        writer.endObject()
    }

}
