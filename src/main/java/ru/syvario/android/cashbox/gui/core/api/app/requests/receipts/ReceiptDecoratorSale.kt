/*
 * Builds the receipt for a sale. It sums the enabled payments, adds them to what the sale data
 * already records as paid, and picks the receipt subclass from the carry-out flag and how far
 * payment covers the total price. The receipt is then filled with the outcome, client, tax system
 * and a document-number message. The two private helpers append discount and bonus lines when the
 * sale uses them.
 */
package ru.syvario.android.cashbox.gui.core.api.app.requests.receipts

import ru.syvario.android.cashbox.gui.core.api.subtotal.requests.Sale
import ru.syvario.android.cashbox.gui.core.entities.Money
import ru.syvario.android.cashbox.gui.core.entities.outcome.BonusProgram
import ru.syvario.android.cashbox.gui.core.entities.outcome.SaleDiscount
import ru.syvario.android.cashbox.gui.core.entities.outcome.SalePayment

object ReceiptDecoratorSale {

    fun getReceipt(
        payments: Array<SalePayment>,
        sale: Sale,
        totalParts: Int = 1,
        notPrintPaperReceipt: Boolean = false
    ): Receipt {

        var paySum = Money.ZERO
        // Only enabled payments are counted and passed to the receipt
        val enabledPayments = payments.filter { it.isEnabled }.toTypedArray()
        for (payment in enabledPayments) {
            paySum = paySum.add(payment.paySum)
        }

        val totalPrice = sale.totalPrice
        // Counts earlier payments plus the current ones. For example, price 1000, earlier 300 and
        // now 200 give 500, which falls in the partial branch and, with a doc number and a nonzero
        // paySum, yields ReceiptCreditPayment.
        val totalPayment = sale.saleData.totalPaymentSum.add(paySum)

        val isCarryOut = sale.saleData.carryOut
        // Starts as a plain Receipt, which stays if totalPayment is negative, since no branch
        // below then matches.
        var receipt = Receipt()
        if (isCarryOut) {
            when {
                totalPayment >= totalPrice -> {
                    receipt = Receipt()
                }
                totalPayment < totalPrice && totalPayment > Money.ZERO -> {
                    receipt = when {
                        sale.saleData.docNum == null -> {
                            ReceiptCreditAndPrepayment()
                        }
                        paySum == Money.ZERO -> {
                            ReceiptCreditAndPrepayment()
                        }
                        else -> {
                            ReceiptCreditPayment()
                        }
                    }
                }
                totalPayment == Money.ZERO -> {
                    receipt = ReceiptCredit()
                }
            }
        } else {
            // Without carry-out, only the current payments are compared with the price, not the
            // earlier ones.
            if (paySum >= totalPrice) {
                receipt = ReceiptFullPrepayment()
            } else {
                receipt = ReceiptPartPrepayment()
            }
        }

        receipt.notPrintPaperReceipt = notPrintPaperReceipt
        receipt.setOutcome(enabledPayments, sale)
        receipt.client = sale.saleData.receiptClient
        receipt.setCarryOut(isCarryOut)

        val position = sale.positions.firstOrNull { it.good.taxationType != null }
        receipt.setTaxSystem(position?.good?.taxationType)

        if (sale.saleData.docNum != null) {
            receipt.addMessage(String.format("№ %s от %s", sale.saleData.docNum, receipt.dateToday))
        } else {
            // With no doc number, the message keeps the literal {doc_num} text.
            receipt.addMessage(String.format("№ {doc_num} от %s", receipt.dateToday))
        }

        if (sale.saleData.isUseDiscount) {
            addDiscountMessage(receipt, totalParts, sale.discount)
        }

        if (sale.saleData.isUseBonuses) {
            addBonusMessage(receipt, totalParts, sale.bonusProgram)
        }

        return receipt
    }

    private fun addDiscountMessage(
        receipt: Receipt,
        totalParts: Int,
        discount: SaleDiscount
    ) {
        receipt.addMessage(
            String.format(
                "Ваша скидка %s",
                discount.toStringCurrency()
            )
        )
        // totalParts defaults to 1, so the receipt-count line appears only when the sale is split
        // over several receipts.
        if (totalParts > 1) {
            receipt.addMessage("по $totalParts чекам")
        }
        receipt.addMessage("Все цены указаны c учётом скидки")
    }

    private fun addBonusMessage(
        receipt: Receipt,
        totalParts: Int,
        bonusProgram: BonusProgram
    ) {
        // The %d specifier requires paymentPoints to be an integer type, or String.format throws.
        receipt.addMessage(String.format("Списано %d бонусных баллов", bonusProgram.paymentPoints))
        receipt.addMessage(String.format("(%s)", bonusProgram.discountInCash.toCurrencyString()))
        if (totalParts > 1) {
            receipt.addMessage("по $totalParts чекам")
        }
        receipt.addMessage("Все цены указаны с учётом")
        receipt.addMessage("бонусных баллов")
    }
}
