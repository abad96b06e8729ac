/*
 * Converts CRMInfo to and from a JSON object with the keys cash_drawer_sum and fdf_version.
 * fromJson starts both properties at null, fills in those whose keys appear and skips any other
 * key. A missing key, a JSON null and an empty object all leave the property null. Because neither
 * property is required, the data class constructor is called directly with no default handling.
 */
package ru.syvario.android.cashbox.gui.core.api.app.responses

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class CRMInfoJsonAdapter(moshi: Moshi) : JsonAdapter<CRMInfo>() {
  private val options: JsonReader.Options = JsonReader.Options.of("cash_drawer_sum", "fdf_version")

  private val nullableCashDrawerSumAdapter: JsonAdapter<CashDrawerSum?> =
      moshi.adapter<CashDrawerSum?>(CashDrawerSum::class.java, emptySet(), "cashDrawerSum")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter<String?>(String::class.java, emptySet(), "fdfVersion")

  override fun toString(): String = buildString(29) {
      append("GeneratedJsonAdapter(").append("CRMInfo").append(')')
  }

  override fun fromJson(reader: JsonReader): CRMInfo {
    var cashDrawerSum: CashDrawerSum? = null
    var fdfVersion: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> cashDrawerSum = nullableCashDrawerSumAdapter.fromJson(reader)
        1 -> fdfVersion = nullableStringAdapter.fromJson(reader)
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return CRMInfo(
        cashDrawerSum = cashDrawerSum,
        fdfVersion = fdfVersion
    )
  }

  /**
   * Writes both keys on every call; a null property goes through the nullable adapter rather than
   * throwing.
   */
  override fun toJson(writer: JsonWriter, value_: CRMInfo?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("cash_drawer_sum")
    nullableCashDrawerSumAdapter.toJson(writer, value_.cashDrawerSum)
    writer.name("fdf_version")
    nullableStringAdapter.toJson(writer, value_.fdfVersion)
    writer.endObject()
  }
}
