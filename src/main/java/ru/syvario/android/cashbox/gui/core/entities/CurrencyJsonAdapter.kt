/*
 * Converts Currency objects to and from JSON objects with Moshi. fromJson reads the four known
 * keys into locals and clears one mask bit for each key seen. When all four appear, it calls the
 * constructor directly. Otherwise it uses the reflectively found default-argument constructor,
 * cached after the first use, so missing properties take the defaults declared in Currency. toJson
 * always writes all four keys.
 */
package ru.syvario.android.cashbox.gui.core.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CurrencyJsonAdapter(moshi: Moshi) : JsonAdapter<Currency>() {
    /**
     * Index order must match the when branches in fromJson, where short_name fills shortName.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("code", "name", "short_name",
        "symbol")

    /**
     * A JSON null reads back as null here, which fromJson rejects because code is a non-null Int.
     */
    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.java, emptySet(), "code")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "name")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "shortName")

    @Volatile
    private var constructorRef: Constructor<Currency>? = null

    override fun toString(): String = buildString(30) {
        append("GeneratedJsonAdapter(").append("Currency").append(')')
    }

    override fun fromJson(reader: JsonReader): Currency {
        // Starts at 0 rather than null so that, when the key is absent, the value can still be
        // passed into the primitive int constructor parameter. The bit left set makes the
        // constructor ignore it.
        var code: Int? = 0
        var name: String? = null
        var shortName: String? = null
        var symbol: String? = null
        // For {"code":1,"name":"X"}, bits 0 and 1 are cleared, giving 0xfffffffc. That is not the
        // all-present value, so shortName and symbol take their default of "у.е.".
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    code = intAdapter.fromJson(reader)
                    if (code == null) {
                        throw Util.unexpectedNull("code", "code", reader)
                    }
                    mask = mask and 0xfffffffe.toInt()
                }
                1 -> {
                    name = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xfffffffd.toInt()
                }
                2 -> {
                    shortName = stringAdapter.fromJson(reader)
                    if (shortName == null) {
                        throw Util.unexpectedNull("shortName", "short_name", reader)
                    }
                    mask = mask and 0xfffffffb.toInt()
                }
                3 -> {
                    symbol = stringAdapter.fromJson(reader)
                    if (symbol == null) {
                        throw Util.unexpectedNull("symbol", "symbol", reader)
                    }
                    mask = mask and 0xfffffff7.toInt()
                }
            }
        }
        reader.endObject()

        // All four low bits clear means every key was read, and the earlier null checks make the
        // casts safe.
        if (mask == 0xfffffff0.toInt()) {
            return Currency(
                code = code as Int,
                name = name,
                shortName = shortName as String,
                symbol = symbol as String
            )
        }

        var constructorRef = this.constructorRef
        if (constructorRef == null) {
            // Parameters are the four properties in declaration order, then the int mask and the
            // marker. code is primitive here, matching its non-null Int type.
            constructorRef = Currency::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
                String::class.java, String::class.java, String::class.java,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
            this.constructorRef = constructorRef
        }
        return constructorRef.newInstance(code, name, shortName, symbol, mask, null)
    }

    override fun toJson(writer: JsonWriter, value: Currency?) {
        // A null Currency is refused; wrap this adapter with nullSafe() to write one.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("code")
        intAdapter.toJson(writer, value.code)
        writer.name("name")
        nullableStringAdapter.toJson(writer, value.name)
        writer.name("short_name")
        stringAdapter.toJson(writer, value.shortName)
        writer.name("symbol")
        stringAdapter.toJson(writer, value.symbol)
        writer.endObject()
    }
}
