/*
 * Reads and writes AcquiringSettingsRepository.Model as a JSON object with two keys,
 * acquiringEnabled and acquiringSelectedType. While reading, fromJson records in a bit mask which
 * keys it has seen. When both are present it calls the Model constructor directly. Otherwise it
 * calls, by reflection, the synthetic constructor that fills the missing ones with Model's own
 * defaults, and caches that constructor in constructorRef after the first lookup. toJson always
 * writes both keys in a fixed order.
 */
package ru.syvario.android.cashbox.gui.repositories

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import ru.syvario.android.cashbox.gui.core.api.app.entities.AcquiringType
import ru.syvario.android.cashbox.gui.repositories.AcquiringSettingsRepository.Model

@Suppress(
    "DEPRECATION",
    "ArrayInDataClass",
    "EnumEntryName",
    "RedundantVisibilityModifier",
    "UnusedImport"
)
class AcquiringSettingsRepository_ModelJsonAdapter(moshi: Moshi) : JsonAdapter<Model>() {
    /**
     * The option indices match the branches in fromJson: 0 is acquiringEnabled and 1 is
     * acquiringSelectedType. Any other name selects -1.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("acquiringEnabled", "acquiringSelectedType")

    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.java, emptySet(), "acquiringEnabled")

    private val acquiringTypeAdapter: JsonAdapter<AcquiringType> =
        moshi.adapter(AcquiringType::class.java, emptySet(), "acquiringSelectedType")

    /**
     * Set on the first reflective read and reused afterwards. Volatile makes a constructor stored
     * by one thread visible to other threads.
     */
    @Volatile
    private var constructorRef: Constructor<Model>? = null

    override fun toString(): String {
        return buildString(55) {
            append("GeneratedJsonAdapter(").append("AcquiringSettingsRepository.Model")
            append(')')
        }
    }

    override fun fromJson(reader: JsonReader): Model {
        // This starting value is never used as it stands. If the key is absent, bit 0 stays set
        // and the defaults constructor puts Model's default in its place.
        var acquiringEnabled: Boolean? = false
        var acquiringSelectedType: AcquiringType? = null

        // Each set bit marks a constructor parameter not read yet. All 32 bits start as 1, and
        // bits 0 and 1 belong to the two keys.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    acquiringEnabled = booleanAdapter.fromJson(reader)
                    if (acquiringEnabled == null) {
                        throw Util.unexpectedNull(
                            "acquiringEnabled",
                            "acquiringEnabled",
                            reader
                        )
                    }
                    // This clears bit 0, because 0xfffffffe has only that bit unset. If the key
                    // appears twice, the later value wins and the mask is the same.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    acquiringSelectedType = acquiringTypeAdapter.fromJson(reader)
                    if (acquiringSelectedType == null) {
                        throw Util.unexpectedNull(
                            "acquiringSelectedType",
                            "acquiringSelectedType", reader
                        )
                    }
                    // This clears bit 1 in the same way, for acquiringSelectedType.
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // The unknown key and its whole value, including any nested object or array,
                    // are consumed so the loop continues at the next key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // This value means both bits were cleared. For example, JSON with only acquiringEnabled
        // leaves mask0 at 0xfffffffe, which fails this test and takes the reflective path.
        if (mask0 == 0xfffffffc.toInt()) {
            // All parameters with reflection defaults are present.
            return Model(
                acquiringEnabled = acquiringEnabled!!,
                acquiringSelectedType = acquiringSelectedType as AcquiringType
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor.
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<Model> =
                this.constructorRef ?: Model::class.java.getDeclaredConstructor(
                    Boolean::class.javaPrimitiveType,
                    AcquiringType::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }
            // The synthetic constructor swaps in the default for each parameter whose mask bit is
            // still set. A null acquiringSelectedType passed here is replaced that way when its
            // key was missing.
            return localConstructor.newInstance(
                acquiringEnabled,
                acquiringSelectedType,
                mask0,
                /*DefaultConstructorMarker*/null
            )
        }
    }

    /**
     * A null Model throws instead of being written as JSON null.
     */
    override fun toJson(writer: JsonWriter, value_: Model?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("acquiringEnabled")
        booleanAdapter.toJson(writer, value_.acquiringEnabled)
        writer.name("acquiringSelectedType")
        acquiringTypeAdapter.toJson(writer, value_.acquiringSelectedType)
        writer.endObject()
    }
}
