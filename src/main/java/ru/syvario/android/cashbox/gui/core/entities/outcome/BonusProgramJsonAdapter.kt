/*
 * Converts BonusProgram to and from JSON through Moshi. fromJson matches each key by its position
 * in options, keeps the values in locals, and records in a bit mask which defaulted parameters
 * were present. It then calls the constructor directly, or calls the defaults constructor found by
 * reflection and caches it. toJson writes all six fields in a fixed order. Options, the when
 * branches, the mask bits and the reflected signature must be changed together whenever a field is
 * added or reordered.
 */
package ru.syvario.android.cashbox.gui.core.entities.outcome

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import java.math.BigDecimal

class BonusProgramJsonAdapter(
    moshi: Moshi
) : JsonAdapter<BonusProgram>() {
    private val options: JsonReader.Options = JsonReader.Options.of("clientId",
            "overallPoints", "rateOut", "percentLimit", "paymentPoints", "reservedId")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
            "clientId")

    private val bigDecimalAdapter: JsonAdapter<BigDecimal> =
            moshi.adapter(BigDecimal::class.java, emptySet(), "overallPoints")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
            "rateOut")

    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
            emptySet(), "reservedId")

    /**
     * Cached on first use. Concurrent first calls may each look it up, and the last write wins.
     */
    @Volatile
    private var constructorRef: Constructor<BonusProgram>? = null

    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("BonusProgram").append(')')
    }

    override fun fromJson(reader: JsonReader): BonusProgram {
        var clientId: Long? = null
        var overallPoints: BigDecimal? = null
        var rateOut: Int? = null
        var percentLimit: Int? = null
        // Starts at the class default of 0; if the key is absent, the mask bit makes the
        // constructor apply its own default instead.
        var paymentPoints: Long = 0
        var reservedId: Long? = null
        // All bits set mean every defaulted parameter is still missing. Bit 4 stands for
        // paymentPoints and bit 5 for reservedId, matching their parameter positions.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
            -1 -> {
                    // -1 means the key is not in options; the name and value are both skipped, so
                    // unknown fields are ignored.
                    reader.skipName()
                    reader.skipValue()
                }
            0 -> clientId = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("clientId",
                        "clientId", reader)
            1 -> overallPoints = bigDecimalAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "overallPoints", "overallPoints", reader)
            2 -> rateOut = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("rateOut",
                        "rateOut", reader)
            3 -> percentLimit = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "percentLimit", "percentLimit", reader)
            4 -> {
                    paymentPoints = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "paymentPoints", "paymentPoints", reader)
                    mask = mask and 0x00000010.inv()
                }
            5 -> {
                    // An explicit JSON null is accepted here and still counts as present.
                    reservedId = nullableLongAdapter.fromJson(reader)
                    mask = mask and 0x00000020.inv()
                }
            }
        }
        reader.endObject()
        // 0xffffffcf is -1 with bits 4 and 5 cleared, so both optional keys appeared. If only
        // reservedId is missing, the mask is 0xffffffef; bit 5 stays set, and reservedId takes its
        // default of null.
        return if (mask == 0xffffffcf.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            @Suppress("UNCHECKED_CAST")
            BonusProgram(
                clientId = clientId ?: throw Util.missingProperty("clientId", "clientId", reader),
                overallPoints = overallPoints ?: throw Util.missingProperty("overallPoints",
                        "overallPoints", reader),
                rateOut = rateOut ?: throw Util.missingProperty("rateOut", "rateOut", reader),
                percentLimit = percentLimit ?: throw Util.missingProperty("percentLimit",
                        "percentLimit", reader),
                paymentPoints = paymentPoints,
                reservedId = reservedId
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<BonusProgram> = this.constructorRef ?:
                    BonusProgram::class.java.getDeclaredConstructor(Long::class.java,
                    BigDecimal::class.java, Int::class.java, Int::class.java, Long::class.java,
                    Long::class.javaObjectType, Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER)
                    .also { this.constructorRef = it }
            // A required key that is absent throws missingProperty only here, after the whole
            // object has been read. A present but null value already threw unexpectedNull while
            // reading.
            localConstructor.newInstance(
                clientId ?: throw Util.missingProperty("clientId", "clientId", reader),
                overallPoints ?: throw Util.missingProperty("overallPoints", "overallPoints",
                        reader),
                rateOut ?: throw Util.missingProperty("rateOut", "rateOut", reader),
                percentLimit ?: throw Util.missingProperty("percentLimit", "percentLimit", reader),
                paymentPoints,
                reservedId,
                mask,
                /* DefaultConstructorMarker */ null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: BonusProgram?) {
        if (value_ == null) {
            // Null is rejected here; wrapping the adapter in nullSafe handles null before it
            // reaches this method.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("clientId")
        longAdapter.toJson(writer, value_.clientId)
        writer.name("overallPoints")
        bigDecimalAdapter.toJson(writer, value_.overallPoints)
        writer.name("rateOut")
        intAdapter.toJson(writer, value_.rateOut)
        writer.name("percentLimit")
        intAdapter.toJson(writer, value_.percentLimit)
        writer.name("paymentPoints")
        longAdapter.toJson(writer, value_.paymentPoints)
        writer.name("reservedId")
        nullableLongAdapter.toJson(writer, value_.reservedId)
        writer.endObject()
    }
}
