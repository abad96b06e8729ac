/*
 * Splits a sale whose goods use more than one taxation type into one printer task per taxation
 * type. If all goods share one type, it returns the original task unchanged. parse checks the
 * condition first. splitByTaxationType then groups the positions, and copySale builds a stripped
 * copy for each group. setPayments divides the full sale's cash, card and bonus payments among the
 * copies in proportion to their totals. Only the last copy receives the full sale's discount and
 * bonus program.
 */
package ru.syvario.android.cashbox.gui.core.printer.sale

import java.math.BigDecimal
import java.math.MathContext
import java.math.RoundingMode
import ru.syvario.android.cashbox.gui.core.api.subtotal.requests.Sale
import ru.syvario.android.cashbox.gui.core.api.subtotal.requests.SalePaymentData
import ru.syvario.android.cashbox.gui.core.entities.Money
import ru.syvario.android.cashbox.gui.core.entities.max
import ru.syvario.android.cashbox.gui.core.entities.min
import ru.syvario.android.cashbox.gui.core.entities.outcome.BonusProgram
import ru.syvario.android.cashbox.gui.core.entities.outcome.PaymentType
import ru.syvario.android.cashbox.gui.core.entities.outcome.SaleDiscount
import ru.syvario.android.cashbox.gui.core.entities.outcome.SalePayment
import ru.syvario.android.cashbox.gui.core.entities.outcome.SalePosition
import ru.syvario.android.cashbox.gui.core.printer.PrinterSeparator
import ru.syvario.android.cashbox.gui.utils.hasMultipleTaxationTypes

class PrinterSaleSeparator(private val task: PrinterSaleTask): PrinterSeparator<PrinterSaleTask> {
    /**
     * This is the task's full sale. Inside the also block of splitByTaxationType the lambda
     * parameter sale shadows it, which is why this.sale is written there.
     */
    val sale: Sale = task.sale

    /**
     * When checkConditions is false, this returns a one-element list holding the unchanged task.
     * An IllegalStateException from checkConditions propagates to the caller.
     */
    override fun parse(): List<PrinterSaleTask> = if (checkConditions()) {
        splitByTaxationType()
    } else listOf(task)

    /**
     * Returns true only when the positions' goods have more than one taxation type. For such a
     * mixed sale, a need sum larger than the payment intent sum throws instead of returning.
     */
    private fun checkConditions(): Boolean {
        val taxationTypeList = sale.positions.map { it.good }
        return if (taxationTypeList.hasMultipleTaxationTypes()) {
            if (sale.needPaymentSum > sale.paymentIntentSum) {
                throw IllegalStateException("Продажа содержит товары с разными системами налогообложения. Частичная оплата недоступна!")
            } else true
        } else false
    }

    private fun splitByTaxationType(): List<PrinterSaleTask> {
        val positionsList: MutableList<MutableList<SalePosition>> = mutableListOf()
        // groupBy keeps groups in the order of each taxation type's first position. The last part
        // therefore belongs to the type whose first position comes latest.
        val groups = sale.positions.groupBy { it.good.taxationType }
        groups.forEach { group ->
            positionsList.add(mutableListOf<SalePosition>().apply {
                addAll(group.value)
            }.toMutableList())
        }
        val salesList: MutableList<Sale> = mutableListOf()
        // Each part is paid against its own totalPrice, using the full sale's payments as the
        // base.
        positionsList.forEach { positionsGroup ->
            copySale(sale, positionsGroup).also { sale ->
                setPayments(this.sale, sale)
                salesList.add(sale)
            }
        }
        salesList.lastOrNull()?.let {// Добавляем скидку в последнюю продажу
            addDiscountAndBonuses(this.sale, it)
        }
        // Split tasks always get a null docNum and keep the original task's notPrintPaperReceipt.
        return salesList.map { PrinterSaleTask(it, null, task.notPrintPaperReceipt) }
    }

    private fun copySale(saleFull: Sale, positionsGroup: List<SalePosition>): Sale {
        val saleNew = Sale(saleFull, false, true)
        // Positions are kept by equality with the group's elements, so the copy holds only this
        // taxation type's positions.
        saleNew.positions.removeAll { it !in positionsGroup }
        // Payments are cleared here and filled by setPayments. Discount and bonus program become
        // stubs, so only the last part carries the real ones after addDiscountAndBonuses.
        saleNew.paymentData = null
        saleNew.saleData = saleNew.saleData.copy(
            discount = SaleDiscount.createStub(),
            bonusProgram = BonusProgram.createStub(),
        )
        return saleNew
    }

    /**
     * Sets salePart.paymentData by splitting saleFull's payments according to the part's share of
     * the full total. saleFull.paymentData must be non-null whenever the full total is non-zero,
     * or the !! throws.
     */
    private fun setPayments(saleFull: Sale, salePart: Sale) {
        val totalPriceFull: Money = saleFull.totalPrice
        val totalPriceGroup: Money = salePart.totalPrice
        // With a zero full total no ratio can be computed, so the part gets the full sale's
        // payment data object itself.
        if (totalPriceFull == Money.ZERO) {
            salePart.paymentData = saleFull.paymentData
            return
        }
        var cashSumCalculated: Money
        var cardSumCalculated: Money
        var bonusSumCalculated: Money
        val cashPayment: SalePayment = saleFull.paymentData!!.cashPayment
        val cardPayment: SalePayment = saleFull.paymentData!!.cardPayment
        val bonusPayment: SalePayment? = saleFull.paymentData!!.bonusPayment

        // A disabled cash or card payment counts as zero and so gets a zero share.
        val cashSum: Money = if (cashPayment.isEnabled) cashPayment.paySum else Money.ZERO
        val cardSum: Money = if (cardPayment.isEnabled) cardPayment.paySum else Money.ZERO

        // The quotient is computed with DECIMAL128 precision, so each part's share stays
        // proportional to the payments.
        val cashSumRatio: BigDecimal = cashSum.toBigDecimal().divide(
            totalPriceFull.toBigDecimal(),
            MathContext.DECIMAL128
        )
        val cardSumRatio: BigDecimal = cardSum.toBigDecimal().divide(
            totalPriceFull.toBigDecimal(),
            MathContext.DECIMAL128
        )
        // Example: full total 1000, cash 600, card 400 and part total 300 give ratios 0.6 and 0.4,
        // so cash is 180 and card is 120. min caps each amount at the part total.
        cashSumCalculated = min(totalPriceGroup.multiply(cashSumRatio), totalPriceGroup)
        cardSumCalculated = min(totalPriceGroup.multiply(cardSumRatio), totalPriceGroup)
        // Bonus takes whatever the part total leaves after cash and card, never below zero; in the
        // example above it is 0. A disabled or missing bonus payment gets zero.
        bonusSumCalculated = if (bonusPayment?.isEnabled == true) {
            max(Money.ZERO, totalPriceGroup.minus(cashSumCalculated.plus(cardSumCalculated)))
        } else {
            Money.ZERO
        }

        // Rounding remainder goes to the first non-zero payment
        val cashSumDifferenceState = setPaymentsDifference(
            totalPriceGroup = totalPriceGroup,
            cashSumCalculated = cashSumCalculated,
            cardSumCalculated = cardSumCalculated,
            bonusSumCalculated = bonusSumCalculated
        )
        // The remainder may be negative, which lowers the cash amount. Once it is applied the next
        // remainder is zero, so card and bonus are adjusted only when the earlier amounts are
        // zero.
        if (cashSumDifferenceState != Money.ZERO && cashSumCalculated > Money.ZERO) {
            cashSumCalculated += cashSumDifferenceState
        }

        val cardSumDifferenceState = setPaymentsDifference(
            totalPriceGroup = totalPriceGroup,
            cashSumCalculated = cashSumCalculated,
            cardSumCalculated = cardSumCalculated,
            bonusSumCalculated = bonusSumCalculated
        )
        if (cardSumDifferenceState != Money.ZERO && cardSumCalculated > Money.ZERO) {
            cardSumCalculated += cardSumDifferenceState
        }

        val bonusSumDifferenceState = setPaymentsDifference(
            totalPriceGroup = totalPriceGroup,
            cashSumCalculated = cashSumCalculated,
            cardSumCalculated = cardSumCalculated,
            bonusSumCalculated = bonusSumCalculated
        )
        if (bonusSumDifferenceState != Money.ZERO && bonusSumCalculated > Money.ZERO) {
            bonusSumCalculated += bonusSumDifferenceState
        }

        val payTypeCash: PaymentType = PaymentType.CASH
        val payTypeCard: PaymentType = PaymentType.CARD
        val payTypeBonus: PaymentType = PaymentType.BONUS
        // The part's payments take the full sale's payment settings with the computed amount and a
        // payment type fixed to cash, card or bonus.
        val mCashPayment: SalePayment = cashPayment.copy().apply {
            paySum = cashSumCalculated
            payType = payTypeCash.value
        }
        val mCardPayment: SalePayment = cardPayment.copy().apply {
            paySum = cardSumCalculated
            payType = payTypeCard.value
        }
        // A null bonus payment stays null in the part.
        val mBonusPayment: SalePayment? = bonusPayment?.copy()?.apply {
            paySum = bonusSumCalculated
            payType = payTypeBonus.value
        }
        val paymentDataUpdated = SalePaymentData(
            mCashPayment,
            mCardPayment,
            mBonusPayment,
            saleFull.paymentData!!.modePayment
        )
        salePart.paymentData = paymentDataUpdated
    }

    /**
     * Returns the part total minus the sum of the three amounts. The result is zero when the
     * amounts add up exactly.
     */
    private fun setPaymentsDifference(
        totalPriceGroup: Money,
        cashSumCalculated: Money,
        cardSumCalculated: Money,
        bonusSumCalculated: Money
    ): Money {
        return totalPriceGroup.minus(cashSumCalculated.plus(cardSumCalculated).plus(bonusSumCalculated))
    }

    /**
     * Gives the part the full sale's discount and bonus program, replacing the stubs set in
     * copySale. It is called only for the last part.
     */
    private fun addDiscountAndBonuses(saleFull: Sale, salePart: Sale) {
        salePart.saleData.discount = saleFull.saleData.discount
        salePart.saleData.bonusProgram = saleFull.saleData.bonusProgram
    }
}
