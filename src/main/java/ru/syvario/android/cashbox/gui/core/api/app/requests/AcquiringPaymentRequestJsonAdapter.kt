/*
 * Converts AcquiringPaymentRequest to and from a JSON object with email, phone, description and
 * amount, leaving amountSum out. fromJson reads the keys it finds into nullable locals and clears
 * one mask bit per key. If all four keys were read, it calls the primary constructor. Otherwise it
 * calls the Kotlin defaults constructor by reflection, so the class's own defaults fill the gaps.
 * toJson always writes all four keys in a fixed order.
 */
package ru.syvario.android.cashbox.gui.core.api.app.requests

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor
import java.math.BigDecimal

import ru.syvario.android.cashbox.gui.core.entities.Money

class AcquiringPaymentRequestJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AcquiringPaymentRequest>() {

    private val options = JsonReader.Options.of("email", "phone", "description", "amount")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "email")

    private val bigDecimalAdapter: JsonAdapter<BigDecimal> = moshi.adapter(BigDecimal::class.java, emptySet(),
        "amount")

    @Volatile
    private var constructorRef: Constructor<AcquiringPaymentRequest>? = null

    override fun toString(): String = buildString(45) {
        append("GeneratedJsonAdapter(").append("AcquiringPaymentRequest").append(')')
    }

    override fun fromJson(reader: JsonReader): AcquiringPaymentRequest {
        var amount: BigDecimal? = null
        var email: String? = null
        var phone: String? = null
        var description: String? = null
        // Starts with every bit set. Bit 0 stands for amountSum, which is never read, and bits 1
        // to 4 stand for email, phone, description and amount, matching their constructor
        // positions. A set bit tells the defaults constructor to use that parameter's default.
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    email = stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("email", "email", reader)
                    // 2.inv() clears bit 1, the email bit; the later branches clear bits 2, 3 and
                    // 4 in the same way.
                    mask0 = mask0 and 2.inv()
                }
                1 -> {
                    phone = stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("phone", "phone", reader)
                    mask0 = mask0 and 4.inv()
                }
                2 -> {
                    description = stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("description", "description", reader)
                    mask0 = mask0 and 8.inv()
                }
                3 -> {
                    amount = bigDecimalAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("amount", "amount", reader)
                    mask0 = mask0 and 0x10.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // -31 is every bit set except bits 1 to 4 (together 30), so it means all four keys were
        // read while bit 0 stays set. For example, a missing phone leaves bit 2 set, giving -27
        // and the reflective path.
        return if (mask0 == -31) {
            // All serialized parameters are set, invoke the constructor directly
            @Suppress("UNCHECKED_CAST")
            AcquiringPaymentRequest(
                email = email as String,
                phone = phone as String,
                description = description as String,
                amount = amount as BigDecimal
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            val localConstructor: Constructor<AcquiringPaymentRequest> = constructorRef
                ?: AcquiringPaymentRequest::class.java.getDeclaredConstructor(
                    Money::class.java,
                    String::class.java, String::class.java, String::class.java, BigDecimal::class.java,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
            // amountSum is passed as null with its bit set, so it becomes Money.ZERO. A missing
            // amount is then derived from that value. The final null fills the marker parameter.
            localConstructor.newInstance(
                null, // amountSum (not serialized)
                email,
                phone,
                description,
                amount,
                mask0,
                null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: AcquiringPaymentRequest?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("email")
        stringAdapter.toJson(writer, value_.email)
        writer.name("phone")
        stringAdapter.toJson(writer, value_.phone)
        writer.name("description")
        stringAdapter.toJson(writer, value_.description)
        writer.name("amount")
        bigDecimalAdapter.toJson(writer, value_.amount)
        writer.endObject()
    }
}
