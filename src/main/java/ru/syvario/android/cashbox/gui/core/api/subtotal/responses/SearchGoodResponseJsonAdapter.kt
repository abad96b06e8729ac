/*
 * Reads and writes SearchGoodResponse JSON with Moshi, mapping its nine snake_case keys to the
 * data class fields. fromJson records which keys were present in a bitmask, clearing one bit per
 * key read. If all nine keys appear, it calls the primary constructor directly. Otherwise it calls
 * Kotlin's default-arguments constructor through reflection, so absent keys take the class
 * defaults, and caches that constructor in constructorRef. toJson writes every key; null fields
 * are written or dropped according to the writer's serializeNulls setting.
 */
package ru.syvario.android.cashbox.gui.core.api.subtotal.responses

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class SearchGoodResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<SearchGoodResponse>() {

        /**
         * The order matters: selectName returns an index into this list, and both the when
         * branches and the mask bits in fromJson depend on it.
         */
        private val options: JsonReader.Options = JsonReader.Options.of("name",
            "country_iso",
            "producer",
            "volume",
            "weight",
            "description",
            "barcode",
            "marked_group",
            "unit_id")

        /**
         * One adapter serves all eight String fields. The last argument only names a field in
         * Moshi's error messages.
         */
        private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "name")

        private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
            emptySet(), "unitID")

        /**
         * Volatile, so a constructor looked up on one thread is visible to others. A race only
         * repeats the lookup.
         */
        @Volatile
        private var constructorRef: Constructor<SearchGoodResponse>? = null

        override fun fromJson(reader: JsonReader): SearchGoodResponse {
            var name: String? = null
            var countryISO: String? = null
            var producer: String? = null
            var volume: String? = null
            var grossWeight: String? = null
            var description: String? = null
            var barcode: String? = null
            var markedGroupId: String? = null
            var unitID: Long? = null
            // All 32 bits start set. Bit i is cleared when key i is read, so any bit still set in
            // the low nine means that parameter takes its default.
            var mask0 = -1

            reader.beginObject()
            while (reader.hasNext()) {
                when (reader.selectName(this.options)) {
                    0 -> {
                        name = this.nullableStringAdapter.fromJson(reader)
                        // Clears bit 0; the later branches clear bits 1 through 8 in option order.
                        mask0 = mask0 and 0xfffffffe.toInt()
                    }
                    1 -> {
                        countryISO = this.nullableStringAdapter.fromJson(reader)
                        mask0 = mask0 and 0xfffffffd.toInt()
                    }
                    2 -> {
                        producer = this.nullableStringAdapter.fromJson(reader)
                        mask0 = mask0 and 0xfffffffb.toInt()
                    }
                    3 -> {
                        volume = this.nullableStringAdapter.fromJson(reader)
                        mask0 = mask0 and 0xfffffff7.toInt()
                    }
                    4 -> {
                        grossWeight = this.nullableStringAdapter.fromJson(reader)
                        mask0 = mask0 and 0xffffffef.toInt()
                    }
                    5 -> {
                        description = this.nullableStringAdapter.fromJson(reader)
                        mask0 = mask0 and 0xffffffdf.toInt()
                    }
                    6 -> {
                        barcode = this.nullableStringAdapter.fromJson(reader)
                        mask0 = mask0 and 0xffffffbf.toInt()
                    }
                    7 -> {
                        markedGroupId = this.nullableStringAdapter.fromJson(reader)
                        mask0 = mask0 and 0xffffff7f.toInt()
                    }
                    8 -> {
                        // Moshi's Long adapter throws on a fractional or out-of-range number.
                        unitID = this.nullableLongAdapter.fromJson(reader)
                        mask0 = mask0 and 0xfffffeff.toInt()
                    }
                    -1 -> {
                        // Unknown keys are consumed and ignored.
                        reader.skipName()
                        reader.skipValue()
                    }
                }
            }
            reader.endObject()

            // This value has exactly the low nine bits cleared, which means every key was seen.
            // For example, if only "name" and "barcode" arrive, only bits 0 and 6 are cleared, so
            // mask0 is 0xffffffbe and the reflective path runs.
            return if (mask0 == 0xfffffe00.toInt()) {
                SearchGoodResponse(name=name,
                    countryISO=countryISO,
                    producer=producer,
                    volume=volume,
                    grossWeight=grossWeight,
                    description=description,
                    barcode=barcode,
                    markedGroupId=markedGroupId,
                    unitID=unitID)
            } else {
                // The constructor is looked up once and reused. Its parameter types must match the
                // nine fields in declaration order, followed by the Int mask and the marker, or
                // getDeclaredConstructor throws.
                val localConstructor = this.constructorRef ?:
                        SearchGoodResponse::class.java.getDeclaredConstructor(String::class.java,
                            String::class.java,
                            String::class.java,
                            String::class.java,
                            String::class.java,
                            String::class.java,
                            String::class.java,
                            String::class.java,
                            Long::class.javaObjectType,
                            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                        this.constructorRef = it
                    }
                // Passing mask0 makes the constructor use the defaults (null for every field here)
                // wherever a bit is set. The marker argument is null.
                localConstructor.newInstance(name,
                    countryISO,
                    producer,
                    volume,
                    grossWeight,
                    description,
                    barcode,
                    markedGroupId,
                    unitID,
                    mask0,
                    null)
            }
        }

        override fun toJson(writer: JsonWriter, value_: SearchGoodResponse?) {
            // This adapter rejects null; callers that want null output must wrap it with
            // nullSafe().
            if (value_ == null) {
                throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
            }
            // Keys are written in the same order as the options list.
            writer.beginObject()
            writer.name("name")
            this.nullableStringAdapter.toJson(writer, value_.name)
            writer.name("country_iso")
            this.nullableStringAdapter.toJson(writer, value_.countryISO)
            writer.name("producer")
            this.nullableStringAdapter.toJson(writer, value_.producer)
            writer.name("volume")
            this.nullableStringAdapter.toJson(writer, value_.volume)
            writer.name("weight")
            this.nullableStringAdapter.toJson(writer, value_.grossWeight)
            writer.name("description")
            this.nullableStringAdapter.toJson(writer, value_.description)
            writer.name("barcode")
            this.nullableStringAdapter.toJson(writer, value_.barcode)
            writer.name("marked_group")
            this.nullableStringAdapter.toJson(writer, value_.markedGroupId)
            writer.name("unit_id")
            this.nullableLongAdapter.toJson(writer, value_.unitID)
            writer.endObject()
        }

        /**
         * Returns a fixed label; the 40 only presizes the builder.
         */
        override fun toString(): String {
            return buildString(40) {
                append("GeneratedJsonAdapter(").append("SearchGoodResponse").append(')')
            }
        }
    }
