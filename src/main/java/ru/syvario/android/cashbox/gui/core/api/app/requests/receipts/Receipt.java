/*
 * Receipt request body serialized with Moshi under the JSON names on its fields: client, items,
 * payments, tax system, check flags and messages. setOutcome and setReturnBody fill items and
 * payments from a sale or a return, and the subclasses override them for credit and prepayment
 * receipts. All of them reuse setDocumentPayments, getTotalSum, addPayment, addPosition and
 * getDateToday. Payments accumulate in the order the steps run. Base setOutcome replaces the items
 * list, while the subclasses append to it.
 */
package ru.syvario.android.cashbox.gui.core.api.app.requests.receipts;

import com.squareup.moshi.Json;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import ru.syvario.android.cashbox.gui.core.api.app.requests.CheckMarkedGoodRequest;
import ru.syvario.android.cashbox.gui.core.api.app.requests.receipts.entity.ReceiptClient;
import ru.syvario.android.cashbox.gui.core.api.app.requests.receipts.entity.ReceiptPayment;
import ru.syvario.android.cashbox.gui.core.api.app.requests.receipts.entity.ReceiptPaymentType;
import ru.syvario.android.cashbox.gui.core.api.app.requests.receipts.entity.ReceiptPosition;
import ru.syvario.android.cashbox.gui.core.api.subtotal.requests.ReturnCreateRequest;
import ru.syvario.android.cashbox.gui.core.api.subtotal.requests.Sale;
import ru.syvario.android.cashbox.gui.core.api.subtotal.requests.SaleRequestKt;
import ru.syvario.android.cashbox.gui.core.api.subtotal.responses.outcome.OutcomeResponse;
import ru.syvario.android.cashbox.gui.core.entities.GoodMark;
import ru.syvario.android.cashbox.gui.core.entities.Money;
import ru.syvario.android.cashbox.gui.core.entities.TaxationType;
import ru.syvario.android.cashbox.gui.core.entities.outcome.SalePayment;
import ru.syvario.android.cashbox.gui.core.entities.return_outcome.ReturnPosition;

public class Receipt {

    @Json(name = "client")
    public ReceiptClient client;
    @Json(name = "items")
    public List<ReceiptPosition> items = new ArrayList<>();
    @Json(name = "payments")
    public List<ReceiptPayment> payments = new ArrayList<>();
    @Json(name = "payment")
    public Long payment;
    /**
     * Header and trailer both start as empty strings, so they are serialized even when no caller
     * sets them.
     */
    @Json(name = "additional")
    public Additional additional = new Additional();
    @Json(name = "check")
    public Check check = new Check();
    @Json(name = "messages")
    public List<String> messages = new ArrayList<>();
    /**
     * Starts at 1 for every receipt; no method shown here changes it.
     */
    @Json(name = "type")
    public Integer type = 1;
    @Json(name = "tax_system")
    public String taxSystem;
    @Json(name = "cheque_no_paper")
    public Boolean notPrintPaperReceipt;

    public static class Check {
        @Json(name = "is_carry_out")
        public Boolean isCarryOut;
    }

    public static class Additional {
        public String header = "";
        public String trailer = "";
    }

    /**
     * Adds the Moshi payment of each entry whose pay sum is above zero; null entries and zero sums
     * are skipped. For example, entries of 500, 0 and null add one payment of 500. The array
     * itself must not be null, because the loop would throw.
     */
    void setDocumentPayments(SalePayment[] payments) {
        for (SalePayment payment: payments) {
            if (payment != null && payment.getPaySum().compareTo(Money.ZERO) > 0) {
                this.addPayment(payment.getSalePayment());
            }
        }
    }

    /**
     * Sums every non-null entry, including zero ones; an empty array gives Money.ZERO. For
     * example, 300, 200 and null give 500. Unlike setDocumentPayments, entries are not filtered by
     * sign.
     */
    Money getTotalSum(SalePayment[] payments) {
        Money result = Money.ZERO;

        for (SalePayment payment: payments) {
            if (payment != null) {
                result = result.add(payment.getPaySum());
            }
        }

        return result;
    }

    /**
     * Builds a new formatter on each call, using day.month.year and a 24-hour hours:minutes
     * pattern in the device's default time zone; Locale.ENGLISH keeps the digits ASCII.
     */
    public String getDateToday() {
        Date dateNow = new Date();
        SimpleDateFormat formatForDateNow = new SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.ENGLISH);
        return formatForDateNow.format(dateNow);
    }

    /**
     * Assigns a new items list rather than appending, so any earlier positions are dropped, while
     * payments keep whatever was already added.
     */
    public void setOutcome (SalePayment[] payments, Sale outcome) {
        this.items = SaleRequestKt.toCRMPositions(outcome);
        Money prepayment = Money.ZERO;

        // Every entry of the sale's own payments is added without a null check, so each must be
        // non-null.
        for (SalePayment prepaymentSP: outcome.getSaleData().getPayments()) {
            prepayment = prepayment.add(prepaymentSP.getPaySum());
        }

        // For example, earlier sale payments of 1000 and 500 produce one PRE_PAYMENT entry of
        // 1500; a zero total adds nothing.
        if (prepayment.compareTo(Money.ZERO) > 0) {
            this.addPayment(new ReceiptPayment(prepayment, ReceiptPaymentType.PRE_PAYMENT));
        }

        // Runs after the prepayment, so the PRE_PAYMENT entry comes first in the payments list,
        // followed by the current document's positive payments.
        setDocumentPayments(payments);
    }

    /**
     * The base version reads only the return body and the payments; outcomeResponse is not used
     * here.
     */
    protected void setReturnBody(
            SalePayment[] payments, OutcomeResponse outcomeResponse, ReturnCreateRequest body
    ) {
        ReturnPosition[] positions = body.getPositionsForReturn();
        for (ReturnPosition position: positions) {

            // Специальный кейс для обработки сканов товаров с открытым кодом
            if (position.good.markedGroupId != null && !position.getQrCodes().isEmpty()) {
                // Each QR code produces its own receipt position from a fresh toSalePosition call.
                // For example, a marked good with three codes yields three positions.
                for (String qrCode: position.getQrCodes()) {
                    GoodMark mark = GoodMark.parseDataMatrix(qrCode);
                    ReceiptPosition receiptPosition = position.toSalePosition();
                    // When the mark is not valid, the position is still added, keeping the count
                    // from toSalePosition and carrying no mark.
                    if (mark.isValid()) {
                        receiptPosition.setCount(1.0f);
                        CheckMarkedGoodRequest checkMarkedGoodRequest = CheckMarkedGoodRequest.Companion.create(
                                mark,
                                position.good.unit,
                                true
                        );
                        receiptPosition.setMark(mark, checkMarkedGoodRequest);
                    }
                    this.addPosition(receiptPosition);
                }
            } else if (position.getCount() > 0f) {
                this.addPosition(position.toSalePosition());
            }
        }

        // Payments are added only after all positions have been built.
        setDocumentPayments(payments);
    }

    void addPayment(ReceiptPayment payment) {
        this.payments.add(payment);
    }

    void addPosition(ReceiptPosition position) {
        this.items.add(position);
    }

    public void setClient(ReceiptClient client) {
        this.client = client;
    }

    public void setTaxSystem(TaxationType taxationType) {
        // A null taxation type leaves tax_system null instead of calling convertForKernel.
        this.taxSystem = taxationType != null ? taxationType.convertForKernel() : null;
    }

    /**
     * Returns the field itself, so callers that change the list change this receipt.
     */
    public List<ReceiptPayment> getPayments() {
        return payments;
    }

    /**
     * Returns the same list object that setOutcome or the add methods fill.
     */
    public List<ReceiptPosition> getItems() {
        return items;
    }

    void addMessage(String message) {
        this.messages.add(message);
    }

    public void setCarryOut(Boolean carryOut) {
        this.check.isCarryOut = carryOut;
    }
}
