/*
 * Converts GoodUnit to and from a JSON object with the keys unit_id through unit_okei. fromJson
 * reads the keys in any order using the options table, keeps each value in a local, and records in
 * mask0 which constructor parameters arrived. If every key was present, it builds the object with
 * the ordinary constructor. Otherwise it uses the synthetic defaults constructor, found by
 * reflection and cached in constructorRef, which fills the missing parameters from the Unit
 * instance it creates for defaults. toJson writes all seven keys back, using the same per-type
 * adapters, which are taken from the Moshi instance once.
 */
package ru.syvario.android.cashbox.gui.core.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Десериализация единицы измерения
 */
class GoodUnitJsonAdapter(moshi: Moshi) : JsonAdapter<GoodUnit>() {

    /**
     * Set on the first partial object. Concurrent first calls may each look up the constructor,
     * but they find the same one, so a volatile write needs no lock.
     */
    @Volatile
    private var constructorRef: Constructor<GoodUnit>? = null

    /**
     * Each key's position is the index selectName returns, so this order must match the when
     * branches in fromJson: unit_id is 0 and unit_okei is 6.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "unit_id",
        "unit_name",
        "unit_code",
        "unit_step",
        "unit_multiply",
        "count_type",
        "unit_okei"
    )
    /**
     * The last argument is the property name Moshi reports in errors raised by this adapter.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter<Long>(
        Long::class.javaPrimitiveType,
        emptySet<Annotation>(),
        "id"
    )
    /**
     * Shared by name and shortName, which are both non-null strings.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(
        String::class.java,
        emptySet<Annotation>(),
        "name"
    )
    /**
     * Shared by step and multiply.
     */
    private val floatAdapter: JsonAdapter<Float> = moshi.adapter<Float>(
        Float::class.javaPrimitiveType,
        emptySet<Annotation>(),
        "step"
    )
    private val goodsCountTypeAdapter: JsonAdapter<GoodsCountType> = moshi.adapter<GoodsCountType>(
        GoodsCountType::class.java,
        emptySet<Annotation>(),
        "countType"
    )
    /**
     * A separate nullable adapter, so a JSON null for unit_okei is kept rather than rejected.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(
        String::class.java,
        emptySet<Annotation>(),
        "okeiCode"
    )

    override fun toString(): String {
        // Capacity 30 is the exact length of GeneratedJsonAdapter(GoodUnit): 21 + 8 + 1
        // characters.
        return buildString(30) {
            append("GeneratedJsonAdapter(").append("GoodUnit").append(')')
        }
    }

    override fun fromJson(reader: JsonReader): GoodUnit {
        // id, step and multiply start at zero, not null. The reflective call unboxes them into
        // primitive parameters, and a null there would fail even when the mask marks them as
        // missing.
        var id: Long? = 0L
        var name: String? = null
        var shortName: String? = null
        var step: Float? = 0f
        var multiply: Float? = 0f
        var countType: GoodsCountType? = null
        var okeiCode: String? = null
        // Сброшенный бит маски означает, что поле пришло в JSON; установленные биты
        // соответствуют параметрам, берущимся из значений по умолчанию
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A null for a non-null property throws, naming both the property and its key.
                    // Bit 1 is cleared because id is the second constructor parameter, after
                    // defaults.
                    id = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "unit_id", reader)
                    mask0 = mask0 and (1 shl 1).inv()
                }
                1 -> {
                    name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "unit_name", reader)
                    mask0 = mask0 and (1 shl 2).inv()
                }
                2 -> {
                    shortName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("shortName", "unit_code", reader)
                    mask0 = mask0 and (1 shl 3).inv()
                }
                3 -> {
                    step = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("step", "unit_step", reader)
                    mask0 = mask0 and (1 shl 4).inv()
                }
                4 -> {
                    multiply = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("multiply", "unit_multiply", reader)
                    mask0 = mask0 and (1 shl 5).inv()
                }
                5 -> {
                    countType = goodsCountTypeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("countType", "count_type", reader)
                    mask0 = mask0 and (1 shl 6).inv()
                }
                6 -> {
                    // No null check here, because null is a valid okeiCode.
                    okeiCode = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 7).inv()
                }
                -1 -> {
                    // Unknown keys are skipped together with their values, so extra fields in the
                    // payload are tolerated.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -255 has every bit set except bits 1 to 7, meaning all seven keys arrived; bit 0, for
        // the transient defaults, is never cleared. Example: without unit_okei, bit 7 stays set,
        // mask0 is -127, and the reflective path is taken.
        if (mask0 == -255) {
            return GoodUnit(
                id = id!!,
                name = name as String,
                shortName = shortName as String,
                step = step!!,
                multiply = multiply!!,
                countType = countType as GoodsCountType,
                okeiCode = okeiCode
            )
        }
        // The synthetic constructor's signature: the eight declared parameters, then the int mask,
        // then the marker type.
        val localConstructor: Constructor<GoodUnit> = this.constructorRef
            ?: GoodUnit::class.java.getDeclaredConstructor(
                Unit::class.java,
                Long::class.javaPrimitiveType,
                String::class.java,
                String::class.java,
                Float::class.javaPrimitiveType,
                Float::class.javaPrimitiveType,
                GoodsCountType::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
        // Passing null for defaults with its mask bit set makes the constructor create it, so a
        // missing unit_step becomes defaults.step rather than the placeholder 0.
        return localConstructor.newInstance(
            null,
            id,
            name,
            shortName,
            step,
            multiply,
            countType,
            okeiCode,
            mask0,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value_: GoodUnit?) {
        if (value_ == null) {
            // Null objects are rejected here; nullable values need the nullSafe wrapper.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // The keys are written in the same order as options, each value through the same adapter
        // used to read it.
        writer.beginObject()
        writer.name("unit_id")
        longAdapter.toJson(writer, value_.id)
        writer.name("unit_name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("unit_code")
        stringAdapter.toJson(writer, value_.shortName)
        writer.name("unit_step")
        floatAdapter.toJson(writer, value_.step)
        writer.name("unit_multiply")
        floatAdapter.toJson(writer, value_.multiply)
        writer.name("count_type")
        goodsCountTypeAdapter.toJson(writer, value_.countType)
        writer.name("unit_okei")
        nullableStringAdapter.toJson(writer, value_.okeiCode)
        writer.endObject()
    }

}
