/*
 * Partial-prepayment receipt. It adds the document's positive payments and one position, priced at
 * their sum, with the PART_PREPAYMENT and PAYMENT signs and a description naming the sale number
 * and the current time. There is no return override, so returns use the base logic.
 */
package ru.syvario.android.cashbox.gui.core.api.app.requests.receipts;

import ru.syvario.android.cashbox.gui.core.api.app.requests.receipts.entity.ReceiptPaymentItemSign;
import ru.syvario.android.cashbox.gui.core.api.app.requests.receipts.entity.ReceiptPaymentTypeSign;
import ru.syvario.android.cashbox.gui.core.api.app.requests.receipts.entity.ReceiptPosition;
import ru.syvario.android.cashbox.gui.core.api.subtotal.requests.Sale;
import ru.syvario.android.cashbox.gui.core.entities.Money;
import ru.syvario.android.cashbox.gui.core.entities.outcome.SalePayment;

/**
 * Чек частичной предоплаты
 */
public class ReceiptPartPrepayment extends Receipt {

    @Override
    public void setOutcome(SalePayment[] payments, Sale outcome) {
        setDocumentPayments(payments);

        // For example, payments of 2000, 500 and null give a price of 2500.
        Money price = getTotalSum(payments);

        // Реализация чека способа расчета "Предоплата", признаке расчета "Платеж".
        ReceiptPosition pos = new ReceiptPosition();
        pos.setCount(1f);
        pos.setPaymentTypeSign(ReceiptPaymentTypeSign.PART_PREPAYMENT);
        // Uses the PAYMENT item sign, whereas the full prepayment receipt uses GOODS.
        pos.setPaymentItemSign(ReceiptPaymentItemSign.PAYMENT);
        pos.setPrice(price);

        String description = "Предоплата по продаже № %s от %s";
        String nowDateFormat = getDateToday();
        String docNum = outcome.getSaleData().getDocNum();
        if (docNum == null)
        {
            // Keeps the description readable when the sale has not yet received a document number.
            docNum = "{doc_num}";
        }
        description = String.format(description, docNum, nowDateFormat);
        pos.setDescription(description);

        this.addPosition(pos);

    }
}
