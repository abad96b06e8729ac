/*
 * Splits one refund print task into several when a sale mixes taxation types, one task per type,
 * each with its own share of the payments. parse first runs checkConditions; only when the sale
 * has several taxation types and is carried out does it group positions by type. It then rebuilds
 * payments for each group in setPayments, and generateTasks wraps each group into a new
 * PrinterRefundTask. Otherwise the original task is returned unchanged as a single-element list.
 */
package ru.syvario.android.cashbox.gui.core.printer.refund

import java.math.MathContext

import ru.syvario.android.cashbox.gui.core.api.subtotal.responses.outcome.OutcomeResponse
import ru.syvario.android.cashbox.gui.core.entities.Money
import ru.syvario.android.cashbox.gui.core.entities.Payment
import ru.syvario.android.cashbox.gui.core.entities.max
import ru.syvario.android.cashbox.gui.core.entities.min
import ru.syvario.android.cashbox.gui.core.entities.outcome.PaymentType
import ru.syvario.android.cashbox.gui.core.entities.outcome.SalePayment
import ru.syvario.android.cashbox.gui.core.printer.PrinterSeparator
import ru.syvario.android.cashbox.gui.utils.hasMultipleTaxationTypes
import ru.syvario.android.cashbox.gui.utils.toReturnCreateRequest

/**
 * Класс сепаратора для возвратов.
 *
 * @property task Данные о задаче на печать.
 * */
class PrinterRefundSeparator(
    private val task: PrinterRefundTask
) : PrinterSeparator<PrinterRefundTask> {

    /**
     * Holds the same object as task.outcomeResponse; the splitting code reads it through this
     * field.
     */
    val outcome: OutcomeResponse = task.outcomeResponse

    /**
     * Either returns one task per taxation type or a list holding only the original task.
     */
    override fun parse(): List<PrinterRefundTask> {
        return if (checkConditions()) {
            splitByTaxationType()
        } else listOf(task)
    }

    /**
     * Reaching the error requires several taxation types and a carried-out document, and the
     * refund must not cover the whole sale. A partial refund of a mixed sale therefore throws
     * IllegalStateException instead of printing.
     */
    private fun checkConditions(): Boolean {
        if (!task.outcomeResponse.positions.map { it.good }.hasMultipleTaxationTypes()) return false
        if (!task.outcomeResponse.document.isCarryOut) return false
        if (task.outcomeResponse.totalCost > task.returnCreateRequest.costAllPositions)
            error("Продажа содержит товары с разными системами налогообложения. Частичный возврат недоступен!")
        return true
    }

    private fun splitByTaxationType(): List<PrinterRefundTask> {
        // groupBy keeps keys in the order each taxation type first appears among the positions, so
        // tasks follow that order.
        val parts = outcome.positions.groupBy { it.good.taxationType }
        val outcomes = parts.map { entry ->
            outcome.copy(positions = entry.value, payments = listOf()).also {
                setPayments(outcome, it)
            }
        }
        return generateTasks(outcomes)
    }

    /**
     * Распределяет оплаты полного чека на часть пропорционально долям наличных и карты,
     * остаток покрывается бонусами.
     */
    private fun setPayments(outcomeFull: OutcomeResponse, outcomePart: OutcomeResponse) {
        // With a zero payments total no shares can be computed, so the part reuses the full list
        // of payments unchanged.
        val totalPaymentsSum = outcomeFull.totalPaymentsSum
        val positionCost = outcomePart.totalCost
        if (totalPaymentsSum == Money.ZERO) {
            outcomePart.payments = outcomeFull.payments
            return
        }
        val totalCashCost = outcomeFull.totalCashCost
        val totalCardCost = outcomeFull.totalCardCost
        val totalBonusCost = outcomeFull.totalBonusCost
        // A share is computed with DECIMAL128 precision, e.g. cash 50.00 and card 30.00 of 100.00
        // give 0.5 and 0.3, so each part's share stays proportional to the payments.
        val cashPercentage = totalCashCost.toBigDecimal()
            .divide(totalPaymentsSum.toBigDecimal(), MathContext.DECIMAL128)
        val cardPercentage = totalCardCost.toBigDecimal()
            .divide(totalPaymentsSum.toBigDecimal(), MathContext.DECIMAL128)
        // Example: payments of cash 50, card 30 and bonus 20 out of 100, with a part costing 60.
        // Cash is 60 × 0.5 = 30 and card is 60 × 0.3 = 18. Bonus is min(20, max(0, 60 − 48)) = 12,
        // so the parts sum to 60.
        var cashPart = min(positionCost.multiply(cashPercentage), positionCost)
        var cardPart = min(positionCost.multiply(cardPercentage), positionCost)
        var bonusPart = min(
            totalBonusCost, max(
                Money.ZERO,
                positionCost - (cashPart + cardPart)
            )
        )
        // Any gap left between the part cost and the three shares is given to cash first, then
        // card, then bonus. Each step applies only if that share is positive, and once one share
        // takes the gap, later checks see zero.
        if (setPaymentsDifference(
                positionCost, cashPart, cardPart, bonusPart
            ) != Money.ZERO && cashPart > Money.ZERO
        ) {
            cashPart += setPaymentsDifference(
                positionCost,
                cashPart,
                cardPart,
                bonusPart
            )
        }
        if (setPaymentsDifference(
                positionCost, cashPart, cardPart, bonusPart
            ) != Money.ZERO && cardPart > Money.ZERO
        ) {
            cardPart += setPaymentsDifference(
                positionCost,
                cashPart,
                cardPart,
                bonusPart
            )
        }
        if (setPaymentsDifference(
                positionCost, cashPart, cardPart, bonusPart
            ) != Money.ZERO && bonusPart > Money.ZERO
        ) {
            bonusPart += setPaymentsDifference(
                positionCost,
                cashPart,
                cardPart,
                bonusPart
            )
        }
        // Only positive shares become payments, so a part paid only by card gets a single card
        // payment.
        val newPayments = mutableListOf<Payment>()
        if (cashPart > Money.ZERO) {
            newPayments.add(
                Payment(
                    sum = cashPart,
                    isCash = true,
                    paymentType = PaymentType.CASH.value
                )
            )
        }
        if (cardPart > Money.ZERO) {
            newPayments.add(
                Payment(
                    sum = cardPart,
                    isCash = false,
                    paymentType = PaymentType.CARD.value
                )
            )
        }
        if (bonusPart > Money.ZERO) {
            newPayments.add(
                Payment(
                    sum = bonusPart,
                    isCash = false,
                    paymentType = PaymentType.BONUS.value
                )
            )
        }
        outcomePart.payments = newPayments
    }

    /**
     * Signed gap between the part cost and the sum of its shares; it is negative when the shares
     * exceed the cost.
     */
    private fun setPaymentsDifference(
        positionCost: Money,
        cashPart: Money,
        cardPart: Money,
        bonusPart: Money
    ) = positionCost - (cashPart + cardPart + bonusPart)

    private fun generateTasks(outcomes: List<OutcomeResponse>): List<PrinterRefundTask> {
        return outcomes.map { outcomePart ->
            val payments = outcomePart.payments
                .map { SalePayment(it) }
            // Each request keeps the original posID, and all goods of the part are added, since
            // splitting only happens when the whole sale is refunded.
            val returnCreateRequest = outcomePart.toReturnCreateRequest(
                posId = task.returnCreateRequest.posID
            )
            returnCreateRequest.apply {
                addAllGoodForReturn()
            }
            // docNum and notPrintPaperReceipt are carried over from the original task.
            PrinterRefundTask(
                payments,
                returnCreateRequest,
                outcomePart,
                task.docNum,
                notPrintPaperReceipt = task.notPrintPaperReceipt
            )
        }
    }

}
