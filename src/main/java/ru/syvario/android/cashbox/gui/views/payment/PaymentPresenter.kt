/*
 * Holds the payment split for one sale (cash, card and bonus) and pushes every change to the
 * fragment's fields. presenterInitPayment must run first: it creates the three payment slots and
 * sets needPayment, which every other method reads. Setters and toggles replace whole SalePayment
 * objects rather than editing sums, then refresh the displayed change through setOddSum.
 * checkPaymentAction decides whether payment may proceed, while setReceiptContacts and setCarryOut
 * write straight into the sale data.
 */
package ru.syvario.android.cashbox.gui.views.payment

import java.math.RoundingMode

import ru.syvario.android.cashbox.gui.CoroutineContract
import ru.syvario.android.cashbox.gui.R
import ru.syvario.android.cashbox.gui.core.api.subtotal.requests.Sale
import ru.syvario.android.cashbox.gui.core.entities.Money
import ru.syvario.android.cashbox.gui.core.entities.outcome.PaymentType
import ru.syvario.android.cashbox.gui.core.entities.outcome.SalePayment
import ru.syvario.android.cashbox.gui.utils.showNote

class PaymentPresenter(val sale: Sale) : CoroutineContract.Presenter<PaymentFragment>() {
    /**
     * Fixed slots: index 0 is cash, 1 is card and 2 is bonus. The list starts empty, so the
     * accessors below throw until presenterInitPayment fills all three slots.
     */
    private var payments: MutableList<SalePayment?> = mutableListOf()
    /**
     * Сумма к оплате
     */
    private lateinit var needPayment: Money

    /**
     * Разница между суммой к оплате и внесёнными платежами
     */
    private val oddMoney: Money
        get() = needPayment.subtract(totalPaymentSum)

    // Payment
    var cashPayment: SalePayment
        get() = payments[0]!!
        set(value) {
            payments[0] = value
        }
    var cardPayment: SalePayment
        get() = payments[1]!!
        set(value) {
            payments[1] = value
        }
    var bonusPayment: SalePayment
        get() = payments[2]!!
        set(value) {
            payments[2] = value
        }


    /**
     * Общая сумма платежей
     */
    private val totalPaymentSum: Money get() = (cashPayment.paySum + cardPayment.paySum)

    /**
     * Инициализация переменных оплаты
     */
    fun presenterInitPayment() {
        // A new list on every call, so re-initialising discards earlier payments. The setters
        // below then fill index 2 first, then 0, then 1.
        payments = MutableList(3) { null }

        // needPayment is set the same way in both branches. Only the bonus slot differs: with
        // bonuses it carries the program's cash discount and points and is enabled; otherwise it
        // is zero and disabled.
        if (sale.saleData.isUseBonuses) {
            needPayment = sale.needPaymentSum
            bonusPayment = SalePayment(sale.saleData.bonusProgram.discountInCash, PaymentType.BONUS.value, sale.saleData.posID)
            bonusPayment.points = sale.saleData.bonusProgram.paymentPoints
            bonusPayment.isEnabled = true
        } else {
            needPayment = sale.needPaymentSum
            bonusPayment = SalePayment(Money.ZERO, PaymentType.BONUS.value, sale.saleData.posID)
            bonusPayment.isEnabled = false
        }

        // The whole amount defaults to cash and the card gets zero, so the change starts at zero,
        // matching setOddSum(Money.ZERO) below.
        cashPayment = SalePayment(needPayment, PaymentType.CASH.value, sale.saleData.posID)
        cashPayment.isEnabled = true

        cardPayment = SalePayment(Money.ZERO, PaymentType.CARD.value, sale.saleData.posID)
        cardPayment.isEnabled = false

        view?.apply {
            this.setTotalSum(needPayment)
            this.setOddSum(Money.ZERO)
            this.setCashField(cashPayment)
            this.setBonusField(bonusPayment)
            this.setCarryOutSwitch(sale.saleData.carryOut)
        }

        getSuggestions(needPayment)
    }

    fun setReceiptContacts(email: String?, phone: String?) {
        // If both contacts are given, the email check runs second and wins: the phone is cleared
        // and only the email is kept. Blank or null values leave the stored contacts unchanged.
        if (!phone.isNullOrBlank()) {
            sale.saleData.setSaleClientPhone(phone)
            sale.saleData.setSaleClientEmail(null)
        }

        if (!email.isNullOrBlank()) {
            sale.saleData.setSaleClientPhone(null)
            sale.saleData.setSaleClientEmail(email)
        }
    }

    /**
     * Варианты суммы оплаты, округлённые вверх до кратных 10, 50, 100 ... 5000
     */
    private fun getSuggestions(sum: Money) {
        // Rounds the sum up to whole units, then each multiple is the rounded-up quotient times
        // the step. Example: 1234.50 becomes 1235, which gives 1240, 1250, 1300, 1400, 1500, 2000,
        // then 2000 again (skipped) and 5000.
        val initSum = sum.toBigDecimal().setScale(0, RoundingMode.CEILING)

        val result = mutableListOf<Money>()
        for (item in listOf(10, 50, 100, 200, 500, 1000, 2000, 5000)) {
            val mult = item.toBigDecimal()
            val mod = initSum.divide(mult, RoundingMode.CEILING).multiply(mult)

            val suggestion = Money(mod)
            // Skipping equal values keeps the list ascending with no repeats.
            if (!result.contains(suggestion))
                result.add(suggestion)
        }

        view?.setSuggestions(result)
    }

    fun setDefaultCashPaymentSum() {
        this.setCashPaymentSum(needPayment)
        this.setCardPaymentSum(Money.ZERO)
    }

    fun setDefaultCardPaymentSum() {
        this.setCardPaymentSum(needPayment)
        this.setCashPaymentSum(Money.ZERO)
    }

    fun checkPaymentAction(): Boolean {
        // True when cash plus card is below the amount due; the bonus slot is not counted in the
        // total. An underpaid sale is blocked only when its positions have more than one taxation
        // type.
        val isOddMoney = needPayment > totalPaymentSum
        val taxations = sale.positions.map { it.good.taxationType }.distinct()

        if (isOddMoney && taxations.size > 1) {
            view?.showNote(R.string.go_payment_error_check_taxation)
            return false
        }

        return true
    }

    fun setCashPaymentSum(sum: Money) {
        cashPayment = SalePayment(sum, PaymentType.CASH.value, sale.saleData.posID)
        cashPayment.isEnabled = true

        view?.setCashField(cashPayment)

        setOddSum()
    }

    /**
     * Same as setCashPaymentSum except the cash field is not pushed back to the view; only the
     * change is refreshed.
     */
    fun setCashPaymentSumNoUpdate(sum: Money) {
        cashPayment = SalePayment(sum, PaymentType.CASH.value, sale.saleData.posID)
        cashPayment.isEnabled = true

        setOddSum()
    }

    fun setCarryOut(value: Boolean) {
        sale.saleData.carryOut = value
    }

    fun setCardPaymentSum(sum: Money) {
        // Card is capped at the amount due, e.g. need 500 and entered 700 gives 500. Cash has no
        // cap, so extra cash makes oddMoney negative.
        val res = if(sum > needPayment) needPayment else sum

        cardPayment = SalePayment(res, PaymentType.CARD.value, sale.saleData.posID)
        cardPayment.isEnabled = true

        view?.setCardField(cardPayment)

        setOddSum()
    }

    /**
     * Same capping as setCardPaymentSum but without updating the card field in the view.
     */
    fun setCardPaymentSumNoUpdate(sum: Money) {
        val res = if(sum > needPayment) needPayment else sum

        cardPayment = SalePayment(res, PaymentType.CARD.value, sale.saleData.posID)
        cardPayment.isEnabled = true

        setOddSum()
    }

    fun toggleCardPayment() {
        val cashSum = cashPayment.paySum

        // Example with need 800. Cash 800 moves everything to card and disables cash. Cash 300
        // sets card to 500. Cash 900 gives -100, so the card slot is left as it was.
        if (cashSum.compareTo(needPayment) == 0) {
            cashPayment = SalePayment(Money.ZERO, PaymentType.CASH.value, sale.saleData.posID)
            cardPayment = SalePayment(needPayment, PaymentType.CARD.value, sale.saleData.posID)

            cashPayment.isEnabled = false
            cardPayment.isEnabled = true
        } else {
            val calcCardSum = needPayment.subtract(cashSum)
            if (calcCardSum > Money.ZERO) {
                cardPayment = SalePayment(calcCardSum, PaymentType.CARD.value, sale.saleData.posID)
                cardPayment.isEnabled = true
            }

            cashPayment = SalePayment(cashSum, PaymentType.CASH.value, sale.saleData.posID)
            cashPayment.isEnabled = true
        }

        view?.setCashField(cashPayment)
        view?.setCardField(cardPayment)
        setOddSum()
    }

    fun toggleCashPayment() {
        val cardSum = cardPayment.paySum

        // If the card covers the whole amount, everything moves back to cash and the card is
        // disabled. Otherwise both sums are kept and both are enabled.
        if (cardSum.compareTo(needPayment) == 0) {
            cashPayment = SalePayment(needPayment, PaymentType.CASH.value, sale.saleData.posID)
            cardPayment = SalePayment(Money.ZERO, PaymentType.CARD.value, sale.saleData.posID)

            cashPayment.isEnabled = true
            cardPayment.isEnabled = false
        } else {
            cashPayment = SalePayment(cashPayment.paySum, PaymentType.CASH.value, sale.saleData.posID)
            cardPayment = SalePayment(cardPayment.paySum, PaymentType.CARD.value, sale.saleData.posID)

            cashPayment.isEnabled = true
            cardPayment.isEnabled = true
        }

        view?.setCashField(cashPayment)
        view?.setCardField(cardPayment)
        setOddSum()
    }

    private fun setOddSum() {
        // oddMoney is the amount due minus cash plus card, recomputed on every call.
        view?.setOddSum(oddMoney)
    }
}
