/*
 * Full-prepayment receipt. A sale yields one position priced at the whole sale total. A return
 * yields one position priced at the payments total from the outcome response. Both carry the
 * FULL_PREPAYMENT and GOODS signs, and the document's positive payments are added first.
 */
package ru.syvario.android.cashbox.gui.core.api.app.requests.receipts;

import ru.syvario.android.cashbox.gui.core.api.app.requests.receipts.entity.ReceiptPaymentItemSign;
import ru.syvario.android.cashbox.gui.core.api.app.requests.receipts.entity.ReceiptPaymentTypeSign;
import ru.syvario.android.cashbox.gui.core.api.app.requests.receipts.entity.ReceiptPosition;
import ru.syvario.android.cashbox.gui.core.api.subtotal.requests.ReturnCreateRequest;
import ru.syvario.android.cashbox.gui.core.api.subtotal.requests.Sale;
import ru.syvario.android.cashbox.gui.core.api.subtotal.responses.outcome.OutcomeResponse;
import ru.syvario.android.cashbox.gui.core.entities.outcome.SalePayment;

/**
 * Чек полной предоплаты
 */
public class ReceiptFullPrepayment extends Receipt {


    @Override
    public void setOutcome(SalePayment[] payments, Sale outcome) {
        setDocumentPayments(payments);
        ReceiptPosition pos = new ReceiptPosition();
        pos.setCount(1f);
        pos.setPaymentTypeSign(ReceiptPaymentTypeSign.FULL_PREPAYMENT);
        pos.setPaymentItemSign(ReceiptPaymentItemSign.GOODS);
        // The price is the sale total, not the sum of the payments passed in, so the two can
        // differ.
        pos.setPrice(outcome.getTotalPrice());

        String description = "Предоплата по продаже № %s от %s";
        String nowDateFormat = getDateToday();
        String docNum = outcome.getSaleData().getDocNum();
        // A missing document number is replaced by the literal text {doc_num}, so the description
        // never shows "null".
        if (docNum == null)
            docNum = "{doc_num}";
        description = String.format(description, docNum, nowDateFormat);
        pos.setDescription(description);

        this.addPosition(pos);
    }

    /**
     * Builds the position from outcomeResponse alone; the positions in the return body are not
     * used.
     */
    @Override
    protected void setReturnBody(
            SalePayment[] payments, OutcomeResponse outcomeResponse, ReturnCreateRequest body
    ) {
        setDocumentPayments(payments);
        ReceiptPosition pos = new ReceiptPosition();
        pos.setCount(1f);
        pos.setPaymentTypeSign(ReceiptPaymentTypeSign.FULL_PREPAYMENT);
        pos.setPaymentItemSign(ReceiptPaymentItemSign.GOODS);
        // For example, a sale whose payments totalled 6000 produces a single return position of
        // 6000.
        pos.setPrice(outcomeResponse.getTotalPaymentsSum());
        String description = "Возврат денег по продаже № %s от %s";
        description = String.format(
                description,
                outcomeResponse.getDocument().getDocNum(),
                getDateToday()
        );
        pos.setDescription(description);

        this.addPosition(pos);
    }
}
