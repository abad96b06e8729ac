/*
 * Converts `ReceiptPosition` objects to and from JSON objects with Moshi, mapping snake_case keys
 * to constructor parameters plus the two mutable properties `count` and `price`. `fromJson` reads
 * each known key through a per-type delegate adapter and records which constructor parameters
 * appeared in a bit mask. It then calls either the primary constructor or a reflective defaults
 * constructor, so absent keys take their Kotlin defaults. `count` and `price` are assigned after
 * construction and only when present. `toJson` writes every key in one fixed order through the
 * same delegates.
 */
package ru.syvario.android.cashbox.gui.core.api.app.requests.receipts.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import ru.syvario.android.cashbox.gui.core.api.app.requests.CheckMarkedGoodRequest
import ru.syvario.android.cashbox.gui.core.entities.Money
import java.io.IOException
import java.lang.reflect.Constructor

class ReceiptPositionJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ReceiptPosition>() {
  @Volatile
  private var constructorRef: Constructor<ReceiptPosition>? = null

  /**
   * The position of each name is the index `selectName` returns, so index n in `fromJson`'s `when`
   * and bit n of the mask (for indices 0 to 17) must stay aligned with this list when keys are
   * added or reordered.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("good_id", "pre_line",
      "post_line", "description", "vat_info", "vat", "quantity", "unit_price", "qrcodes",
      "payment_type_sign", "payment_item_sign", "good_mark_group", "good_mark_gtin",
      "good_mark_serial", "good_mark_mrp", "todo_fix_me_please", "is_alcohol", "is_beer", "count",
      "price")

  /**
   * The last argument only names the property in Moshi's error messages; each delegate is shared
   * by every field of its type, so the name shown may belong to a different field.
   */
  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "id")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "preLine")

  /**
   * Unlike the nullable delegates, this one rejects a JSON null, which `fromJson` reports through
   * `unexpectedNull` for `vatInfo`, `paymentTypeSign` and `paymentItemSign`.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "vatInfo")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "vat")

  private val mutableSetOfStringAdapter: JsonAdapter<MutableSet<String>> =
      moshi.adapter(Types.newParameterizedType(MutableSet::class.java, String::class.java),
      emptySet(), "qrCodes")

  private val nullableCheckMarkedGoodRequestAdapter: JsonAdapter<CheckMarkedGoodRequest?> =
      moshi.adapter(CheckMarkedGoodRequest::class.java, emptySet(), "checkMarkRequest")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "isAlcohol")

  private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.java, emptySet(),
      "count")

  private val moneyAdapter: JsonAdapter<Money> = moshi.adapter(Money::class.java, emptySet(),
      "price")

  override fun toString(): String = buildString(37) {
    append("GeneratedJsonAdapter(").append("ReceiptPosition").append(')')
  }

  @Throws(IOException::class)
  override fun fromJson(reader: JsonReader): ReceiptPosition {
    // These start at 0 because the defaults constructor takes primitive ints and needs a non-null
    // argument; when the matching mask bit stays set, Kotlin ignores the argument and computes the
    // default instead.
    var vatInfo: Int? = 0
    var paymentTypeSign: Int? = 0
    var paymentItemSign: Int? = 0
    // Bit i stands for constructor parameter i (good_id is bit 0, is_beer is bit 17); all bits
    // start set, meaning "use default", and each key read clears its bit.
    var mask0 = -1
    var idLong: Long? = null
    var preLine: String? = null
    var postLine: String? = null
    var description: String? = null
    var vat: Int? = null
    var quantity: Int? = null
    var unitPrice: Long? = null
    var qrCodes: MutableSet<String>? = null
    var markGroup: String? = null
    var markGTIN: String? = null
    var markSerial: String? = null
    var markMaxRetailPrice: String? = null
    var checkMarkRequest: CheckMarkedGoodRequest? = null
    var isAlcohol: Boolean? = null
    var isBeer: Boolean? = null
    var countD: Float? = null
    var price: Money? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          idLong = nullableLongAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000001.inv()
        }
        1 -> {
          preLine = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000002.inv()
        }
        2 -> {
          postLine = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000004.inv()
        }
        3 -> {
          description = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000008.inv()
        }
        4 -> {
          // A JSON null here throws rather than falling back to the default, because the property
          // is a non-null Int.
          vatInfo = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("vatInfo", "vat_info", reader)
          mask0 = mask0 and 0x00000010.inv()
        }
        5 -> {
          vat = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000020.inv()
        }
        6 -> {
          quantity = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000040.inv()
        }
        7 -> {
          unitPrice = nullableLongAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000080.inv()
        }
        8 -> {
          qrCodes = mutableSetOfStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("qrCodes", "qrcodes", reader)
          mask0 = mask0 and 0x00000100.inv()
        }
        9 -> {
          paymentTypeSign = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("paymentTypeSign", "payment_type_sign", reader)
          mask0 = mask0 and 0x00000200.inv()
        }
        10 -> {
          paymentItemSign = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("paymentItemSign", "payment_item_sign", reader)
          mask0 = mask0 and 0x00000400.inv()
        }
        11 -> {
          markGroup = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000800.inv()
        }
        12 -> {
          markGTIN = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x00001000.inv()
        }
        13 -> {
          markSerial = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x00002000.inv()
        }
        14 -> {
          markMaxRetailPrice = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x00004000.inv()
        }
        15 -> {
          checkMarkRequest = nullableCheckMarkedGoodRequestAdapter.fromJson(reader)
          mask0 = mask0 and 0x00008000.inv()
        }
        16 -> {
          isAlcohol = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and 0x00010000.inv()
        }
        17 -> {
          isBeer = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and 0x00020000.inv()
        }
        18 -> {
          // `count` and `price` clear no mask bit because they are not constructor parameters;
          // they are set on the built object afterwards.
          countD = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("count", "count", reader)
        }
        19 -> {
          price = moneyAdapter.fromJson(reader) ?: throw Util.unexpectedNull("price", "price", reader)
        }
        else -> {
        }
      }
    }
    reader.endObject()
    // `0xfffc0000` has bits 0 to 17 cleared and the upper 14 set, so it matches only when all 18
    // constructor keys were read; e.g. if only "vat" is missing, bit 5 (`0x20`) remains and the
    // mask is `0xfffc0020`, taking the reflective path.
    val result: ReceiptPosition = if (mask0 == 0xfffc0000.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      ReceiptPosition(
        id = idLong,
        preLine = preLine,
        postLine = postLine,
        description = description,
        vatInfo = vatInfo as Int,
        vat = vat,
        quantity = quantity,
        unitPrice = unitPrice,
        qrCodes = qrCodes as MutableSet<String>,
        paymentTypeSign = paymentTypeSign as Int,
        paymentItemSign = paymentItemSign as Int,
        markGroup = markGroup,
        markGTIN = markGTIN,
        markSerial = markSerial,
        markMaxRetailPrice = markMaxRetailPrice,
        checkMarkRequest = checkMarkRequest,
        isAlcohol = isAlcohol,
        isBeer = isBeer
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      var localConstructor = this.constructorRef
      // The lookup runs only until a constructor is cached; later calls reuse `constructorRef`.
      if (localConstructor == null) {
        // The types must match the synthetic constructor exactly: the 18 parameters in order, with
        // primitive ints for the three non-null Int parameters, then an int mask and the
        // `DefaultConstructorMarker`; any change to `ReceiptPosition`'s constructor has to be
        // mirrored here.
        localConstructor = ReceiptPosition::class.java.getDeclaredConstructor(
            Long::class.javaObjectType, String::class.javaObjectType, String::class.javaObjectType, String::class.javaObjectType,
            Int::class.javaPrimitiveType, Int::class.javaObjectType, Int::class.javaObjectType, Long::class.javaObjectType,
            Set::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, String::class.javaObjectType, String::class.javaObjectType, 
            String::class.javaObjectType, String::class.javaObjectType, CheckMarkedGoodRequest::class.javaObjectType, Boolean::class.javaObjectType,
            Boolean::class.javaObjectType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { this.constructorRef = it }
      }
      // Passing `mask0` makes every parameter whose bit is still set take its default, so a null
      // `qrCodes` from an absent key is replaced by the declared default rather than stored.
      localConstructor.newInstance(
        idLong, // Long?
        preLine,
        postLine,
        description,
        vatInfo,
        vat,
        quantity,
        unitPrice,
        qrCodes, // Set<String>?
        paymentTypeSign,// Int?
        paymentItemSign,// Int?
        markGroup,
        markGTIN,
        markSerial,
        markMaxRetailPrice,
        checkMarkRequest,
        isAlcohol,
        isBeer,
        mask0,
        /* DefaultConstructorMarker */ null
      )
    }
    // The Elvis operator keeps whatever value construction gave `count` when the key was absent; a
    // present key cannot yield null here because the float delegate throws on null.
    result.count = countD ?: result.count
    result.price = price ?: result.price
    return result
  }

  @Throws(IOException::class)
  override fun toJson(writer: JsonWriter, value_: ReceiptPosition?) {
    // Only non-null positions are accepted; callers that may pass null must wrap this adapter with
    // `nullSafe()`.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("good_id")
    nullableLongAdapter.toJson(writer, value_.id)
    writer.name("pre_line")
    nullableStringAdapter.toJson(writer, value_.preLine)
    writer.name("post_line")
    nullableStringAdapter.toJson(writer, value_.postLine)
    writer.name("description")
    nullableStringAdapter.toJson(writer, value_.description)
    writer.name("vat_info")
    intAdapter.toJson(writer, value_.vatInfo)
    writer.name("vat")
    nullableIntAdapter.toJson(writer, value_.vat)
    writer.name("quantity")
    nullableIntAdapter.toJson(writer, value_.quantity)
    writer.name("unit_price")
    nullableLongAdapter.toJson(writer, value_.unitPrice)
    writer.name("qrcodes")
    mutableSetOfStringAdapter.toJson(writer, value_.qrCodes)
    writer.name("payment_type_sign")
    intAdapter.toJson(writer, value_.paymentTypeSign)
    writer.name("payment_item_sign")
    intAdapter.toJson(writer, value_.paymentItemSign)
    writer.name("good_mark_group")
    nullableStringAdapter.toJson(writer, value_.markGroup)
    writer.name("good_mark_gtin")
    nullableStringAdapter.toJson(writer, value_.markGTIN)
    writer.name("good_mark_serial")
    nullableStringAdapter.toJson(writer, value_.markSerial)
    writer.name("good_mark_mrp")
    nullableStringAdapter.toJson(writer, value_.markMaxRetailPrice)
    writer.name("todo_fix_me_please")
    nullableCheckMarkedGoodRequestAdapter.toJson(writer, value_.checkMarkRequest)
    writer.name("is_alcohol")
    nullableBooleanAdapter.toJson(writer, value_.isAlcohol)
    writer.name("is_beer")
    nullableBooleanAdapter.toJson(writer, value_.isBeer)
    writer.name("count")
    // `count` and `price` go through the non-null delegates, matching how `fromJson` rejects a
    // JSON null for them.
    floatAdapter.toJson(writer, value_.count)
    writer.name("price")
    moneyAdapter.toJson(writer, value_.price)
    writer.endObject()
  }
}
