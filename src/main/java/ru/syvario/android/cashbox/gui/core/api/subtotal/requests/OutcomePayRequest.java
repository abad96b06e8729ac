/*
 * Builds the payment request for a sale. The sale's payments are wrapped in a PaymentOutcome
 * document sent under outcome, and the sale data is copied into a nested app block. Retail, return
 * and carry-out flags, the pos id, the total paid, the creation time, the print flag and the sale
 * attributes are added alongside. All of these values are read once in the constructor, from its
 * arguments and from sale.getSaleData().
 */
package ru.syvario.android.cashbox.gui.core.api.subtotal.requests;

import com.squareup.moshi.Json;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import ru.syvario.android.cashbox.gui.core.entities.Client;
import ru.syvario.android.cashbox.gui.core.entities.PaymentOutcome;
import ru.syvario.android.cashbox.gui.core.entities.outcome.SaleData;
import ru.syvario.android.cashbox.gui.core.entities.outcome.SaleDataAttributes;
import ru.syvario.android.cashbox.gui.core.entities.outcome.SaleDiscount;
import ru.syvario.android.cashbox.gui.core.entities.outcome.SalePayment;
import ru.syvario.android.cashbox.gui.core.helpers.UIDHelpers;

public class OutcomePayRequest {
    @Json(name = "uid")
    private String uid;

    @Json(name = "is_return")
    private Boolean isReturn;

    @Json(name = "is_retail")
    private Boolean isRetail;

    @Json(name = "sop_carryout")
    private Boolean sopCarryOut;

    @Json(name = "pos_id")
    private Long posId;

    @Json(name = "created_date")
    private Long createdDate;

    @Json(name = "attribues")
    private SaleDataAttributes attributes;

    @Json(name = "pay_sum")
    private BigDecimal paySum;

    @Json(name = "outcome")
    private PaymentOutcome document;

    @Json(name = "app")
    private OutcomePayBodyApp app;

    @Json(name = "print_on_ccm")
    private boolean isReceiptPrinted;

    @Json(name = "description")
    public String description;

    /**
     * The uid argument is not the request's own uid: it is set on the PaymentOutcome document,
     * while the request gets a new one from UIDHelpers.
     */
    public OutcomePayRequest(SalePayment[] payments, Boolean isCarryOut, Boolean isReturn, String uid, Long posId, Sale sale) {
        this.uid = UIDHelpers.getUid();
        this.sopCarryOut = isCarryOut;
        // Requests built here are always marked as retail.
        this.isRetail = true;
        this.isReturn = isReturn;

        document = new PaymentOutcome(payments);

        // paySum is read right after the document is built from the payments and before carry-out
        // and uid are set on it, so it depends only on the payments.
        paySum = document.getPaySum();
        document.setCarryOut(isCarryOut);
        document.setUid(uid);

        Date date = new Date();
        createdDate = date.getTime();

        app = new OutcomePayBodyApp(sale.getSaleData());
        app.saleData = sale.getSaleData();
        this.posId = posId;
        // The print_on_ccm flag and the attributes both come from the same sale data object as the
        // app block.
        this.isReceiptPrinted = sale.getSaleData().isReceiptPrinted();
        attributes = sale.getSaleData().getAttributes();
    }


    /**
     * Copy of the sale sent under app: the whole SaleData under outcome, plus its ids, document
     * number, date, description and payments lifted into top-level keys.
     */
    public static class OutcomePayBodyApp {
        @Json(name = "outcome")
        private SaleData saleData;
        @Json(name = "is_carry_out")
        private Boolean isCarryOut;

        @Json(name = "partner")
        private Client partner;

        @Json(name = "discount")
        private SaleDiscount discount;

        /**
         * Scalar values are copied at construction, so later changes to the sale data's ids or
         * description are not reflected, though the object itself stays referenced.
         */
        OutcomePayBodyApp(SaleData saleData) {
            this.saleData = saleData;
            this.posID = saleData.getPosID();
            this.storeID = saleData.getStoreID();
            this.partnerID = saleData.getPartnerId();
            this.id = saleData.getId();
            this.uid = saleData.getUid();
            // Writes the payments into the legacy payments slot of the shared SaleData, so
            // building this block changes the sale object it is given.
            this.saleData.setLegacyPayments(saleData.getPayments());
            this.legacy_payments = saleData.getPayments();
            this.docNum = saleData.getDocNum();
            this.docDate = saleData.getDocDate();
            this.description = saleData.getDescription();
        }

        @Json(name = "pos_id")
        public Long posID;

        @Json(name = "store_id")
        public Long storeID;

        @Json(name = "doc_date")
        private String docDate;

        @Json(name = "description")
        public String description;

        @Json(name = "doc_num")
        private String docNum;

        @Json(name = "payments")
        List<SalePayment> legacy_payments;

        @Json(name = "uid")
        private String uid;

        @Json(name = "id")
        private Long id;

        @Json(name = "partner_uid")
        private String partnerUid;

        @Json(name = "partner_id")
        private Long partnerID;
    }


}
