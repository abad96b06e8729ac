/*
 * Converts LegalEntity to and from JSON with Moshi, matching keys by their position in a fixed
 * options table. Reading stores each field in a local and clears one bit in a mask for each
 * defaultable key it sees. If all five defaultable keys appeared, the plain constructor runs.
 * Otherwise the synthetic defaults constructor is looked up once, cached, and given the mask, so
 * the missing parameters take their declared defaults. Writing always emits all six keys in a
 * fixed order, nulls included.
 */
package ru.syvario.android.cashbox.gui.core.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

class LegalEntityJsonAdapter(
    moshi: Moshi
) : JsonAdapter<LegalEntity>() {
    /**
     * selectName returns the index in this list, and the when branches in fromJson depend on that
     * order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "fullname",
            "taxation_type", "taxation_type_one", "taxation_type_two")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter<Long>(Long::class.java, emptySet(),
            "id")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
            emptySet(), "name")

    private val nullableTaxationTypeAdapter: JsonAdapter<TaxationType?> =
            moshi.adapter<TaxationType?>(TaxationType::class.java, emptySet(), "_taxationType")

    /**
     * Volatile, so a lookup made on one thread is visible to others; threads that race only repeat
     * the reflection.
     */
    @Volatile
    private var constructorRef: Constructor<LegalEntity>? = null

    override fun toString(): String {
        val stringBuilder = StringBuilder(33)
        stringBuilder.append("GeneratedJsonAdapter(").append("LegalEntity").append(')')
        return stringBuilder.toString()
    }

    @Suppress("DEPRECATION_ERROR", "SYNTHETIC_ACCESSOR_ERROR")
    override fun fromJson(reader: JsonReader): LegalEntity {
        // Each bit still set marks a parameter that falls back to its default value
        var constructorMask = -1
        var id: Long? = null
        var name: String? = null
        var fullName: String? = null
        var taxationType: TaxationType? = null
        var taxationTypeOne: TaxationType? = null
        var taxationTypeTwo: TaxationType? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // For an unrecognised key, skip both the name and its value so parsing resumes
                    // at the next key.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> id = longAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("id", "id", reader)
                1 -> {
                    name = stringAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("name", "name", reader)
                    // Parameter n owns bit 1 shl n. Here and -3 clears bit 1 (name); the later
                    // branches clear bits 2 to 5 with -5, -9, -17 and -33.
                    constructorMask = constructorMask and -3
                }
                2 -> {
                    fullName = stringAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("fullName", "fullname", reader)
                    constructorMask = constructorMask and -5
                }
                3 -> {
                    taxationType = nullableTaxationTypeAdapter.fromJson(reader)
                    constructorMask = constructorMask and -9
                }
                4 -> {
                    // An explicit null still clears bit 4, so taxationTypeOne stays null instead
                    // of copying _taxationType.
                    taxationTypeOne = nullableTaxationTypeAdapter.fromJson(reader)
                    constructorMask = constructorMask and -17
                }
                5 -> {
                    taxationTypeTwo = nullableTaxationTypeAdapter.fromJson(reader)
                    constructorMask = constructorMask and -33
                }
            }
        }
        reader.endObject()
        // -63 is -1 with bits 1 to 5 cleared (-1 - 62). Every defaultable key was read, so name
        // and fullName are non-null and the casts hold.
        if (constructorMask == -63) {
            return LegalEntity(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                name = name as String,
                fullName = fullName as String,
                _taxationType = taxationType,
                taxationTypeOne = taxationTypeOne,
                taxationTypeTwo = taxationTypeTwo
            )
        }
        // The defaults constructor takes the six values, then the int mask, then the marker type.
        val localConstructor: Constructor<LegalEntity> = this.constructorRef ?: LegalEntity::class.java.getDeclaredConstructor(
            java.lang.Long.TYPE, String::class.java, String::class.java, TaxationType::class.java,
                TaxationType::class.java, TaxationType::class.java, Integer.TYPE,
            Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        // Each parameter whose bit is still set gets its default. For example, a missing name
        // arrives here as null and becomes an empty string.
        return localConstructor.newInstance(
            id ?: throw Util.missingProperty("id", "id", reader),
            name,
            fullName,
            taxationType,
            taxationTypeOne,
            taxationTypeTwo,
            constructorMask,
            null)
    }

    override fun toJson(writer: JsonWriter, value_: LegalEntity?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        longAdapter.toJson(writer, value_.id)
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("fullname")
        stringAdapter.toJson(writer, value_.fullName)
        // Both taxation_type and taxation_type_one are written, so reading the output back
        // restores both fields as they were.
        writer.name("taxation_type")
        nullableTaxationTypeAdapter.toJson(writer, value_._taxationType)
        writer.name("taxation_type_one")
        nullableTaxationTypeAdapter.toJson(writer, value_.taxationTypeOne)
        writer.name("taxation_type_two")
        nullableTaxationTypeAdapter.toJson(writer, value_.taxationTypeTwo)
        writer.endObject()
    }
}
