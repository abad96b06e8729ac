/*
 * Credit sale receipt. setOutcome records the whole sale price as one POST_PAYMENT and tags every
 * position as goods sold on credit. The payments argument is ignored and no return override
 * exists, so returns use the base logic.
 */
package ru.syvario.android.cashbox.gui.core.api.app.requests.receipts;

import java.util.List;

import ru.syvario.android.cashbox.gui.core.api.app.requests.receipts.entity.ReceiptPayment;
import ru.syvario.android.cashbox.gui.core.api.app.requests.receipts.entity.ReceiptPaymentItemSign;
import ru.syvario.android.cashbox.gui.core.api.app.requests.receipts.entity.ReceiptPaymentType;
import ru.syvario.android.cashbox.gui.core.api.app.requests.receipts.entity.ReceiptPaymentTypeSign;
import ru.syvario.android.cashbox.gui.core.api.app.requests.receipts.entity.ReceiptPosition;
import ru.syvario.android.cashbox.gui.core.api.subtotal.requests.Sale;
import ru.syvario.android.cashbox.gui.core.api.subtotal.requests.SaleRequestKt;
import ru.syvario.android.cashbox.gui.core.entities.outcome.SalePayment;

/**
 * Чек продажи в кредит
 */
public class ReceiptCredit extends Receipt {
    @Override
    public void setOutcome(SalePayment[] payments, Sale outcome) {
        // The full total goes into a single POST_PAYMENT entry. For example, a total of 7000 gives
        // one entry of 7000, whatever payments were passed in.
        ReceiptPayment prepayment = new ReceiptPayment(
                outcome.getTotalPrice(),
                ReceiptPaymentType.POST_PAYMENT
        );
        this.addPayment(prepayment);

        List<ReceiptPosition> positions = SaleRequestKt.toCRMPositions(outcome);
        // Positions are appended with no count filter, and each one gets the GOODS and CREDIT
        // signs.
        for (ReceiptPosition position: positions) {
            position.setPaymentItemSign(ReceiptPaymentItemSign.GOODS);
            position.setPaymentTypeSign(ReceiptPaymentTypeSign.CREDIT);
            this.addPosition(position);
        }
    }
}
