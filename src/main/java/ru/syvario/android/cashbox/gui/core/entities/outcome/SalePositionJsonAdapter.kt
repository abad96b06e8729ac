/*
 * Converts a SalePosition to and from a JSON object for Moshi. fromJson reads each key into a
 * local by its index in options, then builds the position and applies the remaining values; toJson
 * writes all eleven keys in one fixed order, using one adapter per value type.
 */
package ru.syvario.android.cashbox.gui.core.entities.outcome

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.io.IOException
import ru.syvario.android.cashbox.gui.core.entities.Good
import ru.syvario.android.cashbox.gui.core.entities.Money

/**
 * Only good, cnt and gift go to the constructor; the other keys are set on the built position, so
 * the price setter still holds the price at the position's minimum. total_price is written but
 * not read back, because the position computes it.
 */
class SalePositionJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<SalePosition>() {
  /**
   * selectName returns a name's index in this list, and the when branches in fromJson match on
   * those numbers, so reordering or inserting names means renumbering them; index 5 is
   * total_price.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("good", "executor_id", "id",
      "min_price", "price", "total_price", "init_price", "return_cnt", "cnt", "qrcodes", "gift")

  private val goodAdapter: JsonAdapter<Good> = moshi.adapter(Good::class.java, emptySet(), "good")

  /**
   * One nullable Long adapter serves both executor_id and id, so both keys accept an explicit JSON
   * null.
   */
  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "executorId")

  /**
   * One Money adapter serves min_price, price, total_price and init_price.
   */
  private val moneyAdapter: JsonAdapter<Money> = moshi.adapter(Money::class.java, emptySet(),
      "minPrice")

  private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.java, emptySet(),
      "returnCnt")

  private val mutableSetOfStringAdapter: JsonAdapter<MutableSet<String>> =
      moshi.adapter(Types.newParameterizedType(MutableSet::class.java, String::class.java),
      emptySet(), "qrCodes")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "isGift")

  override fun toString(): String = buildString(34) {
    append("GeneratedJsonAdapter(").append("SalePosition").append(')')
  }

  @Throws(IOException::class)
  override fun fromJson(reader: JsonReader): SalePosition {
    var good: Good? = null
    var executorId: Long? = null
    // The Set flags tell an explicit null apart from a missing key: with "executor_id": null the
    // position's executorId is set to null, while without the key it keeps its constructor value.
    var executorIdSet = false
    var id: Long? = null
    var idSet = false
    var minPrice: Money? = null
    var price: Money? = null
    var initPrice: Money? = null
    var returnCnt: Float? = null
    var count: Float? = null
    var qrCodes: MutableSet<String>? = null
    var isGift: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit null for a non-nullable key throws at once, naming both the property and the
        // JSON key.
        0 -> good = goodAdapter.fromJson(reader) ?: throw Util.unexpectedNull("good", "good", reader)
        1 -> {
          executorId = nullableLongAdapter.fromJson(reader)
          executorIdSet = true
        }
        2 -> {
          id = nullableLongAdapter.fromJson(reader)
          idSet = true
        }
        3 -> minPrice = moneyAdapter.fromJson(reader) ?: throw Util.unexpectedNull("minPrice", "min_price", reader)
        4 -> price = moneyAdapter.fromJson(reader) ?: throw Util.unexpectedNull("price", "price", reader)
        6 -> initPrice = moneyAdapter.fromJson(reader) ?: throw Util.unexpectedNull("initPrice", "init_price", reader)
        7 -> returnCnt = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("returnCnt", "return_cnt", reader)
        8 -> count = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("count", "cnt", reader)
        9 -> qrCodes = mutableSetOfStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("qrCodes", "qrcodes", reader)
        10 -> isGift = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isGift", "gift", reader)
        5 -> reader.skipValue()
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // good is required and a missing one throws missingProperty; a missing cnt gives 0 and a
    // missing gift gives false, so {"good":{...}} alone yields a position with count 0 that is not
    // a gift.
    val result = SalePosition(
      good = good ?: throw Util.missingProperty("good", "good", reader),
      count = count ?: 0f,
      isGift = isGift ?: false
    )
    if (executorIdSet) result.executorId = executorId
    if (idSet) result.id = id
    // min_price and init_price are applied before price, so the price setter runs with the minimum
    // from this same object already in place.
    if (minPrice != null) result.minPrice = minPrice
    if (initPrice != null) result.initPrice = initPrice
    if (price != null) result.price = price
    if (returnCnt != null) result.returnCnt = returnCnt
    if (qrCodes != null) result.qrCodes = qrCodes
    return result
  }

  @Throws(IOException::class)
  override fun toJson(writer: JsonWriter, value_: SalePosition?) {
    // Null values are refused; a caller that must write null wraps this adapter with nullSafe().
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every key is emitted in this order on each call; whether a null executor_id or id appears in
    // the output depends on the writer's serializeNulls setting.
    writer.beginObject()
    writer.name("good")
    goodAdapter.toJson(writer, value_.good)
    writer.name("executor_id")
    nullableLongAdapter.toJson(writer, value_.executorId)
    writer.name("id")
    nullableLongAdapter.toJson(writer, value_.id)
    writer.name("min_price")
    moneyAdapter.toJson(writer, value_.minPrice)
    writer.name("price")
    moneyAdapter.toJson(writer, value_.price)
    writer.name("total_price")
    moneyAdapter.toJson(writer, value_.totalPrice)
    writer.name("init_price")
    moneyAdapter.toJson(writer, value_.initPrice)
    writer.name("return_cnt")
    floatAdapter.toJson(writer, value_.returnCnt)
    writer.name("cnt")
    floatAdapter.toJson(writer, value_.count)
    writer.name("qrcodes")
    mutableSetOfStringAdapter.toJson(writer, value_.qrCodes)
    writer.name("gift")
    booleanAdapter.toJson(writer, value_.isGift)
    writer.endObject()
  }
}
