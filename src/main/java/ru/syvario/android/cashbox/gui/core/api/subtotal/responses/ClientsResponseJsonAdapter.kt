/*
 * Converts between ClientsResponse and a JSON object holding a "partners" array, handing each list
 * element to the Client adapter that Moshi supplies. fromJson walks the object's keys, reads
 * "partners" through that list adapter and records in a bit mask whether it arrived, skipping any
 * other key. When the key was present the primary constructor is called. Otherwise a defaults
 * constructor is looked up by reflection and cached in constructorRef. toJson writes the single
 * "partners" key.
 */
package ru.syvario.android.cashbox.gui.core.api.subtotal.responses

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import ru.syvario.android.cashbox.gui.core.entities.Client

/**
 * ClientsResponse JSON-адаптер (требование Moshi)
 */
class ClientsResponseJsonAdapter(
        moshi: Moshi
) : JsonAdapter<ClientsResponse>() {

    /**
     * Index 0 of these options matches "partners", and selectName returns -1 for every other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("partners")

    private val listOfClientAdapter: JsonAdapter<List<Client>> = moshi.adapter(
            Types.newParameterizedType(
                    List::class.java,
                    Client::class.java
            ),
            emptySet(),
            "partners"
    )

    /**
     * Filled after the first reflective lookup and reused afterwards. Volatile makes the stored
     * constructor visible to other threads. Two threads racing here each do the lookup, and the
     * last write stays.
     */
    @Volatile
    private var constructorRef: Constructor<ClientsResponse>? = null

    override fun toString(): String = "GeneratedJsonAdapter(ClientsResponse)"

    override fun fromJson(reader: JsonReader): ClientsResponse {
        var partners: List<Client>? = null
        // Маска параметров со значениями по умолчанию: сброшенный бит означает, что значение прочитано
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null for partners throws at once instead of falling back to the
                    // default. A repeated key overwrites the earlier list.
                    partners = listOfClientAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "partners", "partners", reader)
                    mask0 = mask0 and 1.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The mask starts at -1, and 1.inv() clears bit 0, giving -2. So this is true exactly when
        // partners was read, which means partners is non-null here.
        if (mask0 == -2) {
            return ClientsResponse(partners = partners as List<Client>)
        }
        // Значение не пришло: используется синтетический конструктор со значением по умолчанию
        val localConstructor: Constructor<ClientsResponse> = this.constructorRef
                ?: ClientsResponse::class.java.getDeclaredConstructor(
                        List::class.java,
                        Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }
        // Passes mask -1, with bit 0 still set, and a null marker. The constructor then supplies
        // ClientsResponse's own default for partners, since partners itself is still null.
        return localConstructor.newInstance(
                partners,
                mask0,
                null
        )
    }

    override fun toJson(
            writer: JsonWriter,
            value_: ClientsResponse?
    ) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("partners")
        listOfClientAdapter.toJson(writer, value_.partners)
        writer.endObject()
    }
}
