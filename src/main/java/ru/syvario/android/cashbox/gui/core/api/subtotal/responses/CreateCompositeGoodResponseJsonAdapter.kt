/*
 * Reads and writes CreateCompositeGoodResponse as a JSON object with "id" and "income_id" numbers,
 * using one Long adapter from Moshi for both fields. fromJson collects each key into a nullable
 * local and skips unknown keys. It then builds the response only if both keys were seen. A JSON
 * null value and an absent key fail with different Moshi errors.
 */
package ru.syvario.android.cashbox.gui.core.api.subtotal.responses

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * CreateCompositeGoodResponse JSON-адаптер (требование Moshi)
 */
class CreateCompositeGoodResponseJsonAdapter(
        moshi: Moshi
) : JsonAdapter<CreateCompositeGoodResponse>() {

    private val options: JsonReader.Options = JsonReader.Options.of("id", "income_id")

    /**
     * Requested under the name "id" but shared by incomeId too, because both fields are plain Long
     * values with no qualifiers.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(
            Long::class.java,
            emptySet(),
            "id"
    )

    override fun toString(): String = "GeneratedJsonAdapter(CreateCompositeGoodResponse)"

    override fun fromJson(reader: JsonReader): CreateCompositeGoodResponse {
        var id: Long? = null
        var incomeId: Long? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A null value throws unexpectedNull immediately. A repeated key keeps the last
                // value read.
                0 -> id = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> incomeId = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("incomeId", "income_id", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // An absent key is still null here and throws missingProperty, naming both the Kotlin and
        // JSON names. For example, {"id": 5} fails on incomeId / income_id.
        return CreateCompositeGoodResponse(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                incomeId = incomeId ?: throw Util.missingProperty("incomeId", "income_id", reader)
        )
    }

    override fun toJson(
            writer: JsonWriter,
            value_: CreateCompositeGoodResponse?
    ) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Output always uses the order id, then income_id, whatever order the input had.
        writer.name("id")
        longAdapter.toJson(writer, value_.id)
        writer.name("income_id")
        longAdapter.toJson(writer, value_.incomeId)
        writer.endObject()
    }
}
