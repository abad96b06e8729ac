/*
 * Reads and writes POS as JSON with keys id, name and is_active through three nullable delegate
 * adapters. fromJson tracks which keys appeared in a bit mask. With all three present it calls the
 * primary constructor; otherwise it calls Kotlin's synthetic default-arguments constructor by
 * reflection and caches that Constructor in a volatile field. toJson writes the three keys in
 * fixed order.
 */
package ru.syvario.android.cashbox.gui.core.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("unused")
class POSJsonAdapter(moshi: Moshi) : JsonAdapter<POS>() {
    /**
     * Indices 0, 1 and 2 of this list are the when branches in fromJson, so the order must match.
     */
    private val options:JsonReader.Options =
        JsonReader.Options.of("id", "name", "is_active")

    private val nullableLongAdapter:JsonAdapter<Long?> =
        moshi.adapter(Long::class.javaObjectType, emptySet(), "id")

    private val nullableStringAdapter:JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "name")

    private val nullableBooleanAdapter:JsonAdapter<Boolean?> =
        moshi.adapter(
            Boolean::class.javaObjectType, emptySet(), "isActive",
        )

    /**
     * Filled on first use of the reflective path; a race between threads at worst repeats the
     * lookup.
     */
    @Volatile
    private var constructorRef: Constructor<POS>? = null

    /**
     * 25 is the exact length: 21 for GeneratedJsonAdapter( plus 3 for POS plus 1 for the
     * parenthesis.
     */
    override fun toString(): String = buildString(25) {
        append("GeneratedJsonAdapter(").append("POS").append(')')
    }

    /**
     * Declared nullable, but every path either returns a POS or throws.
     */
    override fun fromJson(reader:JsonReader): POS? {
        reader.beginObject()
        var id:Long? = null
        var name:String? = null
        var isActive:Boolean? = null
        // Each key read clears its bit, even when the value is null: id clears bit 0, name bit 1
        // and isActive bit 2. Example: {"id":5} leaves mask0 at 0xFFFFFFFE.
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    id = nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and 1.inv()
                }

                1 -> {
                    name = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }

                2 -> {
                    isActive = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 4.inv()
                }
            }
        }
        reader.endObject()
        // 0xFFFFFFF8 means the three low bits are all cleared. Every POS default is null, so both
        // paths build equal objects, and the split only avoids reflection.
        if (mask0 == 0xfffffff8.toInt()) {
            // All parameters present - call the primary constructor
            // directly
            return POS(
                id = id,
                name = name,
                isActive = isActive,
            )
        }
        // There are unspecified parameters - call the synthetic
        // DefaultConstructor <init>.
        val localConstructorRef:Constructor<POS> = this.constructorRef
            ?: (POS::class.java.getDeclaredConstructor(
                Long::class.javaObjectType,
                String::class.java,
                Boolean::class.javaObjectType,
                Integer.TYPE,
                Util.DEFAULT_CONSTRUCTOR_MARKER,
            ).also {
                // Caches the lookup. The Integer.TYPE slot takes mask0 and the marker slot takes
                // null.
                this.constructorRef = it
            })

        // Bits still set in mask0 make the synthetic constructor ignore the passed null and use
        // that property's default.
        val instanceResult:POS = localConstructorRef.newInstance(
            id,
            name,
            isActive,
            mask0,
            null,
        )

        return instanceResult
    }

    override fun toJson(writer:JsonWriter, value_:POS?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All three keys are written whatever their values; null output follows the writer's
        // serializeNulls setting.
        writer.beginObject()
        writer.name("id")
        nullableLongAdapter.toJson(writer, value_.id)
        writer.name("name")
        nullableStringAdapter.toJson(writer, value_.name)
        writer.name("is_active")
        nullableBooleanAdapter.toJson(writer, value_.isActive)
        writer.endObject()
    }
}
