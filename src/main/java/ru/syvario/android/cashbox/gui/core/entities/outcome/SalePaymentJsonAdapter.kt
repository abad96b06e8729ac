/*
 * Converts SalePayment objects to and from JSON objects with Moshi, mapping snake_case keys such
 * as "pay_date" and "transaction_rrn" to the Kotlin properties. fromJson reads keys in any order,
 * hands each value to a per-type delegate adapter and records in a bit mask which keys were seen.
 * When every key is present it calls the SalePayment constructor directly. Otherwise it calls, by
 * reflection, the Kotlin constructor that fills absent parameters with their defaults, and caches
 * that constructor. toJson writes all eleven keys in a fixed order.
 */
package ru.syvario.android.cashbox.gui.core.entities.outcome

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import ru.syvario.android.cashbox.gui.core.entities.FinanceOperationsType
import ru.syvario.android.cashbox.gui.core.entities.Money
import java.lang.reflect.Constructor

class SalePaymentJsonAdapter(moshi: Moshi) : JsonAdapter<SalePayment>() {
  /**
   * selectName returns the position of the matched key in this list, and the case numbers in
   * fromJson and the bit each one clears depend on this order, so reordering or inserting a name
   * sends values to the wrong properties.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("pay_date", "pay_type", "description", "pos",
      "no_shift", "fin_type_id", "pay_sum", "uid", "points", "goods", "transaction_rrn")

  /**
   * One String adapter serves pay_date, description and uid. The Int adapter below serves pay_type
   * and no_shift, and the Long adapter serves pos, points and transaction_rrn.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "payDate")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "payType")

  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "pos")

  private val nullableFinanceOperationsTypeAdapter: JsonAdapter<FinanceOperationsType?> =
      moshi.adapter(FinanceOperationsType::class.java, emptySet(), "finType")

  /**
   * Unlike the other delegates this one is not nullable, so fromJson rejects an explicit null for
   * pay_sum instead of storing it.
   */
  private val moneyAdapter: JsonAdapter<Money> = moshi.adapter(Money::class.java, emptySet(),
      "paySum")

  private val nullableListOfBonusGoodAdapter: JsonAdapter<List<BonusGood>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, BonusGood::class.java), emptySet(),
      "bonusGoods")

  /**
   * Caches the reflective defaults constructor after the first partial payload. It is volatile so
   * other threads see the cached value, and a race only repeats the lookup.
   */
  @Volatile
  private var constructorRef: Constructor<SalePayment>? = null

  override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("SalePayment").append(')') }

  override fun fromJson(reader: JsonReader): SalePayment {
    var payDate: String? = null
    var payType: Int? = null
    var description: String? = null
    var pos: Long? = null
    var noShift: Int? = null
    var finType: FinanceOperationsType? = null
    var paySum: Money? = null
    var uid: String? = null
    var points: Long? = null
    var bonusGoods: List<BonusGood>? = null
    var transactionRRN: Long? = null
    // Starts with all bits set. Reading the key at option index i clears bit i, so any bit among
    // the low eleven that is still set marks a key that was absent and must take its default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          payDate = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          payType = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          description = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          pos = nullableLongAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          noShift = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          finType = nullableFinanceOperationsTypeAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          // An explicit JSON null fails with Moshi's unexpected-null error naming both the
          // property and the key. An absent key leaves bit 6 set, so the constructor default is
          // used.
          paySum = moneyAdapter.fromJson(reader) ?: throw Util.unexpectedNull("paySum", "pay_sum", reader)
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        7 -> {
          uid = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffff7f.toInt()
        }
        8 -> {
          points = nullableLongAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffeff.toInt()
        }
        9 -> {
          bonusGoods = nullableListOfBonusGoodAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffdff.toInt()
        }
        10 -> {
          transactionRRN = nullableLongAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffbff.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Unknown keys are skipped together with their values, so extra fields in the payload
          // don't fail parsing.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // If all eleven keys were read, bits 0 to 10 are cleared and mask0 equals 0xfffff800, so the
    // plain constructor runs. Here paySum must have been assigned, which makes the cast hold. If
    // only "pos" was missing, bit 3 stays set and mask0 is 0xfffff808. The else branch then passes
    // the mask and the marker to the defaults constructor, and every set bit makes that parameter
    // take its declared default.
    return if (mask0 == 0xfffff800.toInt()) {
      SalePayment(
          payDate = payDate,
          payType = payType,
          description = description,
          pos = pos,
          noShift = noShift,
          finType = finType,
          paySum = paySum as Money,
          uid = uid,
          points = points,
          bonusGoods = bonusGoods,
          transactionRRN = transactionRRN
      )
    } else {
      (constructorRef ?:
      SalePayment::class.java.getDeclaredConstructor(String::class.java, Int::class.javaObjectType,
          String::class.java, Long::class.javaObjectType, Int::class.javaObjectType,
          FinanceOperationsType::class.java, Money::class.java, String::class.java,
          Long::class.javaObjectType, List::class.java, Long::class.javaObjectType,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }).newInstance(
          payDate, payType, description, pos, noShift, finType, paySum, uid, points, bonusGoods,
          transactionRRN, mask0, null)
    }
  }

  override fun toJson(writer: JsonWriter, value_: SalePayment?) {
    // A null value is refused here. Callers that need to write null must wrap the adapter with
    // nullSafe().
    if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    // Each key is written even when its property is null. Whether such a null pair appears in the
    // output depends on the writer's serializeNulls setting.
    writer.beginObject()
    writer.name("pay_date")
    nullableStringAdapter.toJson(writer, value_.payDate)
    writer.name("pay_type")
    nullableIntAdapter.toJson(writer, value_.payType)
    writer.name("description")
    nullableStringAdapter.toJson(writer, value_.description)
    writer.name("pos")
    nullableLongAdapter.toJson(writer, value_.pos)
    writer.name("no_shift")
    nullableIntAdapter.toJson(writer, value_.noShift)
    writer.name("fin_type_id")
    nullableFinanceOperationsTypeAdapter.toJson(writer, value_.finType)
    writer.name("pay_sum")
    moneyAdapter.toJson(writer, value_.paySum)
    writer.name("uid")
    nullableStringAdapter.toJson(writer, value_.uid)
    writer.name("points")
    nullableLongAdapter.toJson(writer, value_.points)
    writer.name("goods")
    nullableListOfBonusGoodAdapter.toJson(writer, value_.bonusGoods)
    writer.name("transaction_rrn")
    nullableLongAdapter.toJson(writer, value_.transactionRRN)
    writer.endObject()
  }
}
