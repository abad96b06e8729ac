/*
 * Receipt for paying off a credit. Its single position has a count of 1, is priced at the sum of
 * the current payments, and is tagged PAYMENT and PAYMENT_FOR_CREDIT. The description names the
 * order number and the current time.
 */
package ru.syvario.android.cashbox.gui.core.api.app.requests.receipts;

import ru.syvario.android.cashbox.gui.core.api.app.requests.receipts.entity.ReceiptPaymentItemSign;
import ru.syvario.android.cashbox.gui.core.api.app.requests.receipts.entity.ReceiptPaymentTypeSign;
import ru.syvario.android.cashbox.gui.core.api.app.requests.receipts.entity.ReceiptPosition;
import ru.syvario.android.cashbox.gui.core.api.subtotal.requests.Sale;
import ru.syvario.android.cashbox.gui.core.entities.Money;
import ru.syvario.android.cashbox.gui.core.entities.outcome.SalePayment;

/**
 * Чек оплаты кредита
 */
public class ReceiptCreditPayment extends Receipt {

    @Override
    public void setOutcome(SalePayment[] payments, Sale outcome) {
        setDocumentPayments(payments);
        // Zero-sum entries are included here but add nothing. For example, payments of 1200 and
        // 300 give a position price of 1500.
        Money paymentsTotalSum = getTotalSum(payments);
        ReceiptPosition position = new ReceiptPosition();
        position.setCount(1.0f);
        position.setPaymentItemSign(ReceiptPaymentItemSign.PAYMENT);
        position.setPaymentTypeSign(ReceiptPaymentTypeSign.PAYMENT_FOR_CREDIT);
        String description = "Оплата по заказу № %s от %s";
        String nowDateFormat = getDateToday();
        // There is no placeholder for a missing document number here, so a null number is printed
        // by String.format as "null".
        description = String.format(description, outcome.getSaleData().getDocNum(), nowDateFormat);
        position.setDescription(description);
        position.setPrice(paymentsTotalSum);
        // Appends straight to items instead of going through addPosition; the result is the same.
        items.add(position);
    }
}
