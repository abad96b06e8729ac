/*
 * Converts GoodAction to and from a JSON object through Moshi, handing each field to an adapter
 * taken from the Moshi instance at construction. fromJson accepts keys in any order, keeps values
 * in nullable locals, and builds the object only after the whole object is read. toJson writes all
 * six fields in a fixed order, and keys that fromJson does not know are skipped.
 */
package ru.syvario.android.cashbox.gui.core.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * Адаптер конвертации json <-> GoodAction
 */
class GoodActionJsonAdapter(
    moshi: Moshi
) : JsonAdapter<GoodAction>() {
    /**
     * The order of these names fixes the indices that selectName returns, so the when branches in
     * fromJson must change with any reordering.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "mode", "description",
            "goods", "gifts")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter<Long>(Long::class.java,
            emptySet(), "id")

    /**
     * One adapter serves both name and mode, and a null result from it is rejected by the caller.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
            emptySet(), "name")

    /**
     * Description has its own adapter because it is the only field allowed to be null.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
            emptySet(), "description")

    /**
     * Shared by goods and gifts; each element goes through whatever adapter Moshi provides for
     * Good.
     */
    private val listOfGoodAdapter: JsonAdapter<List<Good>> = moshi.adapter<List<Good>>(Types.newParameterizedType(List::class.java, Good::class.java),
            emptySet(), "goods")

    override fun toString(): String = buildString(32) {
        append("GeneratedJsonAdapter(").append("GoodAction").append(')') }

    override fun fromJson(reader: JsonReader): GoodAction {
        var id: Long? = null
        var name: String? = null
        var mode: String? = null
        var description: String? = null
        var goods: List<Good>? = null
        var gifts: List<Good>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName gives the index into options, or -1 for an unlisted key; a repeated key
            // overwrites the earlier value.
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null for a required field throws here, while a key that is
                    // absent is caught only when the object is built below.
                    id = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                }
                1 -> {
                    name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
                }
                2 -> {
                    mode = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("mode", "mode", reader)
                }
                3 -> {
                    // Both an explicit null and an absent key leave description null.
                    description = nullableStringAdapter.fromJson(reader)
                }
                4 -> {
                    goods = listOfGoodAdapter.fromJson(reader) ?: throw Util.unexpectedNull("goods", "goods", reader)
                }
                5 -> {
                    gifts = listOfGoodAdapter.fromJson(reader) ?: throw Util.unexpectedNull("gifts", "gifts", reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skipping the whole value, nested objects included, leaves the reader at the
                    // next key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Any required field that never appeared throws a missing-property error; description may
        // stay null.
        return GoodAction(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            name = name ?: throw Util.missingProperty("name", "name", reader),
            mode = mode ?: throw Util.missingProperty("mode", "mode", reader),
            description = description,
            goods = goods ?: throw Util.missingProperty("goods", "goods", reader),
            gifts = gifts ?: throw Util.missingProperty("gifts", "gifts", reader)
            )
    }

    /**
     * A null value is rejected; callers that need nulls wrap the adapter with nullSafe.
     */
    override fun toJson(writer: JsonWriter, value_: GoodAction?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        longAdapter.toJson(writer, value_.id)
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("mode")
        stringAdapter.toJson(writer, value_.mode)
        writer.name("description")
        // Whether a null description appears in the output depends on the writer's serializeNulls
        // setting.
        nullableStringAdapter.toJson(writer, value_.description)
        writer.name("goods")
        listOfGoodAdapter.toJson(writer, value_.goods)
        writer.name("gifts")
        listOfGoodAdapter.toJson(writer, value_.gifts)
        writer.endObject()
    }
}
