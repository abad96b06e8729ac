package ru.syvario.android.cashbox.gui.core.api.app.requests.receipts.entity

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import ru.syvario.android.cashbox.gui.core.api.app.requests.CheckMarkedGoodRequest
import ru.syvario.android.cashbox.gui.core.entities.GoodMark
import ru.syvario.android.cashbox.gui.core.entities.Money

/**
 * Moshi generates the adapter, and keys absent from the JSON keep these defaults, so qrCodes is
 * never null.
 */
@JsonClass(generateAdapter = true)
class ReceiptPosition(
    // Например: '1234567'
    @Json(name = "good_id") var id: Long? = null,

    // Например: '<font bold="true" color="#CC0009" extended="1">'
    @Json(name = "pre_line") val preLine: String? = null,

    // Например: '</font>'
    @Json(name = "post_line") val postLine: String? = null,

    // Например: 'Мороженое'
    @Json(name = "description") var description: String? = null,

    // Например: '0' = без НДС, '21' = НДС 20%
    @Json(name = "vat_info") val vatInfo: Int = 0,

    // Например: '0', '1000', '2000'
    @Json(name = "vat") var vat: Int? = null,

    // Например: '10', '1500' (умножить на 0.001)
    @Json(name = "quantity") var quantity: Int? = null,

    @Json(name = "unit_price") var unitPrice: Long? = null,

    // Дополнительная строка после позиции чека с QR-кодом
    @Json(name = "qrcodes") val qrCodes: MutableSet<String> = HashSet(),

    // Например: '4' (полный расчет)
    // См.: [ReceiptPaymentTypeSign]
    @Json(name = "payment_type_sign") var paymentTypeSign: Int = ReceiptPaymentTypeSign.FULL_PAYMENT.value,

    // Например: '1' (предмет расчета - товар)
    // См.: [ReceiptPaymentItemSign]
    @Json(name = "payment_item_sign") var paymentItemSign: Int = ReceiptPaymentItemSign.GOODS.value,

    // Групповой код товара (Табачная/молочная продукция)
    @Json(name = "good_mark_group") var markGroup: String? = null,

    // 14 цифр, GS1, GTIN
    @Json(name = "good_mark_gtin") var markGTIN: String? = null,

    // 13 символов, 0-9a-zA-Z
    @Json(name = "good_mark_serial") var markSerial: String? = null,

    // Максимальная розничная цена в копейках (Табачная/молочная продукция)
    @Json(name = "good_mark_mrp") var markMaxRetailPrice: String? = null,

    // Проверка маркированного товара (то, что возможно пришлось подождать)
    @Json(name = "todo_fix_me_please") var checkMarkRequest: CheckMarkedGoodRequest? = null,

    // Это алкоголь
    @Json(name = "is_alcohol") var isAlcohol: Boolean? = null,

    // Это пиво
    @Json(name = "is_beer") var isBeer: Boolean? = null
) {

    /**
     * quantity is in thousandths, so 1500 reads as 1.5. The getter throws if quantity is null.
     */
    var count: Float
        // Например: '10.000'
        get() {
            return quantity!! / 1000.0f
        }
        // Например: '1.5F' (умножить на 1000)
        set(count_number) {
            // 1.5F gives 1500, and toInt drops any remaining fraction, so precision stops at one
            // thousandth.
            quantity = (count_number * 1000).toInt()
        }

    var price: Money
        // Например: '1234567.77'
        get() {
            val currency = Money.currency
            // Throws if unitPrice is null.
            val longValue = unitPrice!!
            return Money(0, longValue)
        }
        // Например: '1234567.77'
        set(sum) {
            unitPrice = sum.toLong()
        }

    // Например: '4' (полный расчет)
// См.: [ReceiptPaymentTypeSign]
    fun setPaymentTypeSign(typeSign: ReceiptPaymentTypeSign) {
        paymentTypeSign = typeSign.value
    }

    // Например: '1' (предмет расчета - товар)
// См.: [ReceiptPaymentItemSign]
    fun setPaymentItemSign(paymentItemSign: ReceiptPaymentItemSign) {
        this.paymentItemSign = paymentItemSign.value
    }

    fun setMark(goodMark: GoodMark, checkMarkRequest: CheckMarkedGoodRequest) {
        markGroup = goodMark.group
        markGTIN = goodMark.barcode
        markSerial = goodMark.serial
        // A missing maximum retail price becomes an empty string, so the field is never null while
        // a mark is set.
        markMaxRetailPrice = goodMark.maxRetailPrice?.toBigInteger()?.toString() ?: ""
        // qrCodes is a set, so the same dataMatrix added again is kept only once.
        qrCodes.add(goodMark.dataMatrix)
        this.checkMarkRequest = checkMarkRequest
    }

    /**
     * Clears the mark fields and the check request, while qrCodes keeps its entries.
     */
    fun setUnmarked() {
        markGroup = null
        markGTIN = null
        markSerial = null
        markMaxRetailPrice = null
        checkMarkRequest = null
    }
}
