/*
 * Receipt for a sale that is paid partly now and partly on credit. For a sale, the payments list
 * is built in this order: document payments, an optional PRE_PAYMENT, then a POST_PAYMENT for the
 * remainder. The goods are tagged PART_PAYMENT_AND_CREDIT. For a return, the remainder is the cost
 * of the returned positions minus the payments, and every returned position is added with the same
 * signs.
 */
package ru.syvario.android.cashbox.gui.core.api.app.requests.receipts;

import java.util.List;

import ru.syvario.android.cashbox.gui.core.api.app.requests.receipts.entity.ReceiptPayment;
import ru.syvario.android.cashbox.gui.core.api.app.requests.receipts.entity.ReceiptPaymentItemSign;
import ru.syvario.android.cashbox.gui.core.api.app.requests.receipts.entity.ReceiptPaymentType;
import ru.syvario.android.cashbox.gui.core.api.app.requests.receipts.entity.ReceiptPaymentTypeSign;
import ru.syvario.android.cashbox.gui.core.api.app.requests.receipts.entity.ReceiptPosition;
import ru.syvario.android.cashbox.gui.core.api.subtotal.requests.ReturnCreateRequest;
import ru.syvario.android.cashbox.gui.core.api.subtotal.requests.Sale;
import ru.syvario.android.cashbox.gui.core.api.subtotal.requests.SaleRequestKt;
import ru.syvario.android.cashbox.gui.core.api.subtotal.responses.outcome.OutcomeResponse;
import ru.syvario.android.cashbox.gui.core.entities.Money;
import ru.syvario.android.cashbox.gui.core.entities.outcome.SalePayment;
import ru.syvario.android.cashbox.gui.core.entities.return_outcome.ReturnPosition;

/**
 * Чек частичной оплаты и кредита
 */
public class ReceiptCreditAndPrepayment extends Receipt {

    @Override
    public void setOutcome(SalePayment[] payments, Sale outcome) {
        // Runs first, so the current document's positive payments lead the payments list.
        setDocumentPayments(payments);
        Money paymentsTotalSum = getTotalSum(payments);

        // Taken from the sale data's total payment sum; the entry is added only when it is above
        // zero.
        Money prepaySum = outcome.getSaleData().getTotalPaymentSum();
        if (prepaySum.compareTo(Money.ZERO) > 0) {
            ReceiptPayment prepayment = new ReceiptPayment(
                    prepaySum, ReceiptPaymentType.PRE_PAYMENT);
            this.addPayment(prepayment);
        }

        // При оплате частично, остаток к оплате считается так:
        // итоговая сумма - предоплата - платежи
        Money credit = outcome.getTotalPrice().subtract(prepaySum).subtract(paymentsTotalSum);
        // For example, a total of 10000, a prepayment of 3000 and payments of 2000 give a
        // POST_PAYMENT of 5000. The entry is added even when the result is zero or negative.
        ReceiptPayment postPayment = new ReceiptPayment(credit, ReceiptPaymentType.POST_PAYMENT);
        this.addPayment(postPayment);

        List<ReceiptPosition> positions = SaleRequestKt.toCRMPositions(outcome);
        for (ReceiptPosition position: positions) {
            // Positions with a count of zero are skipped, unlike the return path below.
            if (position.getCount() > 0) {
                position.setPaymentItemSign(ReceiptPaymentItemSign.GOODS);
                position.setPaymentTypeSign(ReceiptPaymentTypeSign.PART_PAYMENT_AND_CREDIT);
                this.addPosition(position);
            }
        }
    }

    @Override
    protected void setReturnBody(
            SalePayment[] payments, OutcomeResponse outcomeResponse, ReturnCreateRequest body
    ) {
        // No prepayment entry is built for a return; only the document payments and the remainder
        // are added.
        setDocumentPayments(payments);
        Money paymentsTotalSum = getTotalSum(payments);
        // При оплате частично, остаток к оплате считается так:
        // стоимость возвращаемых позиций - сумма полученных платежей
        Money credit = body.getCostAllPositions().subtract(paymentsTotalSum);
        ReceiptPayment postPayment = new ReceiptPayment(credit, ReceiptPaymentType.POST_PAYMENT);
        this.addPayment(postPayment);

        // Every returned position is added whatever its count; outcomeResponse is not read.
        for (ReturnPosition item: body.getPositionsForReturn()) {
            ReceiptPosition position = item.toSalePosition();
            position.setPaymentTypeSign(ReceiptPaymentTypeSign.PART_PAYMENT_AND_CREDIT);
            position.setPaymentItemSign(ReceiptPaymentItemSign.GOODS);
            this.addPosition(position);
        }
    }
}
