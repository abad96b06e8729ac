/*
 * Converts Shift to and from JSON with Moshi, handing each value to a Long, String or User adapter
 * that is fetched once from the Moshi instance. Reading walks the object's names and records in a
 * bitmask which of the five keys appeared. It then builds Shift with its primary constructor, or,
 * if any key was missing, through a reflective constructor that applies the declared defaults.
 * Writing emits all five keys in a fixed order.
 */
package ru.syvario.android.cashbox.gui.core.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ShiftJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<Shift>() {
    /**
     * selectName returns a name's index in this list and -1 for any other name, so the when
     * branches in fromJson depend on this exact order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id",
        "pos",
        "opened_date",
        "opened_date_unix",
        "user")

    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
        emptySet(), "id")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "pos")

    private val nullableUserAdapter: JsonAdapter<User?> = moshi.adapter(User::class.java,
        emptySet(), "user")

    /**
     * Caches the reflective constructor after its first lookup so later reads reuse it. Two
     * threads may both look it up, and each stores an equivalent constructor.
     */
    @Volatile
    private var constructorRef: Constructor<Shift>? = null

    override fun toString(): String = "GeneratedJsonAdapter(Shift)"

    override fun fromJson(reader: JsonReader): Shift {
        var id: Long? = null
        var pos: String? = null
        var openedDate: String? = null
        var openedDate_unix: Long? = null
        var user: User? = null
        // Each bit cleared marks a field that was present in the JSON
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // If a key is repeated in the object, it is read again and its last value wins.
            when (reader.selectName(options)) {
                0 -> {
                    id = nullableLongAdapter.fromJson(reader)
                    // Bits 1, 2, 4, 8 and 0x10 belong to id, pos, opened_date, opened_date_unix
                    // and user, in that order.
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    pos = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    openedDate = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 4.inv()
                }
                3 -> {
                    openedDate_unix = nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and 8.inv()
                }
                4 -> {
                    user = nullableUserAdapter.fromJson(reader)
                    mask0 = mask0 and 0x10.inv()
                }
                -1 -> {
                    // Unknown name, skip it
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -1 with its low five bits cleared is -32. If, say, only user was missing, mask0 would be
        // -32 or 0x10 = -16, so the reflective path below runs.
        if (mask0 == -32) {
            // All fields were present, so no defaults are needed
            return Shift(id, pos, openedDate, openedDate_unix, user)
        }
        // This constructor takes the five values, then the mask, whose set bits select which
        // parameters get their defaults, then a marker argument passed as null.
        val localConstructor: Constructor<Shift> = this.constructorRef
            ?: Shift::class.java.getDeclaredConstructor(Long::class.javaObjectType, String::class.java,
                String::class.java, Long::class.javaObjectType, User::class.java,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructorRef = it
            }
        return localConstructor.newInstance(
            id,
            pos,
            openedDate,
            openedDate_unix,
            user,
            mask0,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value_: Shift?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        nullableLongAdapter.toJson(writer, value_.id)
        writer.name("pos")
        nullableStringAdapter.toJson(writer, value_.pos)
        writer.name("opened_date")
        nullableStringAdapter.toJson(writer, value_.openedDate)
        writer.name("opened_date_unix")
        nullableLongAdapter.toJson(writer, value_.openedDateUNIX)
        writer.name("user")
        nullableUserAdapter.toJson(writer, value_.user)
        writer.endObject()
    }
}
