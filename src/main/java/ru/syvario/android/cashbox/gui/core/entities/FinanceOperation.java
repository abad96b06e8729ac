/*
 * Describes one money operation to be written as JSON: operation type, amount, POS, shift and
 * payment type, plus an optional description. The constructor always sets the payment type to
 * PaymentType.CASH's value, and no setter changes it afterwards. Only the description can be set
 * later, and apart from it only the POS id has a getter.
 */
package ru.syvario.android.cashbox.gui.core.entities;

import com.squareup.moshi.Json;

import ru.syvario.android.cashbox.gui.core.entities.outcome.PaymentType;

/**
 * Операция с деньгами
 */
public class FinanceOperation {

    @Json(name = "type_id")
    private Long typeID;

    @Json(name = "summ")
    private Money summ;

    @Json(name = "pos_id")
    private Long posID;

    @Json(name = "payment_type_id")
    private Integer paymentTypeID;

    @Json(name = "description")
    private String description;

    @Json(name = "shift_id")
    private Long shiftID;

    public FinanceOperation(Long typeID, Money summ, Long posID, Long shiftID) {
        this.typeID = typeID;
        this.summ = summ;
        this.posID = posID;
        this.paymentTypeID = PaymentType.CASH.value;
        this.shiftID = shiftID;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Long getPosID() {
        return posID;
    }
}
