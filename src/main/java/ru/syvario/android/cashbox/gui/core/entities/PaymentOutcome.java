/*
 * Builds the request body for paying an outcome: it turns the sale's payments into JSON payment
 * entries and totals their amounts. The constructor filters and sums the given payments once.
 * After that only the uid and the carry-out flag can be set. The action stays "update" and the
 * description stays empty, because neither has a setter.
 */
package ru.syvario.android.cashbox.gui.core.entities;

import com.squareup.moshi.Json;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import ru.syvario.android.cashbox.gui.core.entities.outcome.SalePayment;

public class PaymentOutcome {

    @Json(name = "description")
    private String description = "";

    @Json(name = "action")
    private String action = "update";

    @Json(name = "is_carry_out")
    private Boolean isCarryOut;

    @Json(name = "add_pay")
    private List<Payment> payments = new ArrayList<>();

    @Json(name = "pay_sum")
    private BigDecimal paySum;

    @Json(name = "uid")
    private String uid;

    public PaymentOutcome(SalePayment[] salePayments) {
        setPayments(salePayments);
    }

    //region Setters
    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setCarryOut(Boolean carryOut) {
        isCarryOut = carryOut;
    }

    private void setPayments(SalePayment[] payments) {
        Money summ = Money.ZERO;
        // Keeps only payments with a positive amount; zero and negative ones are left out of both
        // the list and the total. For example, amounts 300, 0 and 150 give two entries and a pay
        // sum of 450.
        for (SalePayment p : payments) {
            if (p.getPaySum().compareTo(Money.ZERO) > 0) {
                Payment j = new Payment(p.getPaySum(), p.payType, p.getFinType(), p.getTransactionRRN());
                this.payments.add(j);
                summ = summ.add(new Money(j.paySum));
            }
        }

        // The total is converted to BigDecimal once, after the loop. An empty array gives a pay
        // sum of zero.
        this.paySum = summ.toBigDecimal();
    }
    //endregion

    //region Getters
    public BigDecimal getPaySum() {
        return paySum;
    }
    //endregion

    static class Payment {
        @Json(name = "pay_sum")
        private BigDecimal paySum;

        @Json(name = "pay_type")
        private Integer payType;

        @Json(name = "no_shift")
        private Integer noShift;

        @Json(name = "fin_type_id")
        private FinanceOperationsType finTypeId;

        @Json(name = "transaction_rrn")
        private Long transactionRRN;

        /**
         * Stores the amount as BigDecimal, always sends no_shift as 0, and sends the transaction
         * id under transaction_rrn.
         */
        Payment(Money paySum, Integer payType, FinanceOperationsType finTypeId, Long transactionId) {
            this.paySum = paySum.toBigDecimal();
            this.payType = payType;
            this.noShift = 0;
            this.finTypeId = finTypeId;
            this.transactionRRN = transactionId;
        }
    }
}
