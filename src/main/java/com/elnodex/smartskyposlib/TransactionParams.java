/*
 * Keeps a transaction's input in a Bundle. The amount is fixed at construction, the second
 * constructor also fixes the reference, and terminal id and currency code can be set afterwards.
 * The parcel holds only the Bundle.
 */
package com.elnodex.smartskyposlib;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;

/**
 * Input of a transaction. rrn names the earlier transaction that a cancel or refund refers to;
 * terminalId and currencyCode stay null until chosen.
 */
public class TransactionParams implements Parcelable {

    private static final String AMOUNT = "amount";
    private static final String RRN = "rrn";
    private static final String TERMINAL_ID = "terminalId";
    private static final String CURRENCY_CODE = "currencyCode";

    private final Bundle bundle;
    public TransactionParams(BigDecimal amount) {
        bundle = new Bundle();
        // BigDecimal has no Bundle type of its own, so it is stored as a Serializable; a null
        // amount is stored as null.
        bundle.putSerializable(AMOUNT, amount);
    }
    public TransactionParams(BigDecimal amount, String rrn) {
        // Delegating first creates the Bundle and stores the amount, so the reference lands in
        // that same Bundle.
        this(amount);
        bundle.putString(RRN, rrn);
    }
    private TransactionParams(Parcel in) {
        // The class loader lets the Bundle deserialize the BigDecimal amount when it is read.
        bundle = in.readBundle(TransactionParams.class.getClassLoader());
    }

    public static final Creator<TransactionParams> CREATOR = new Creator<TransactionParams>() {
        @Override
        public TransactionParams createFromParcel(Parcel in) {
            return new TransactionParams(in);
        }

        @Override
        public TransactionParams[] newArray(int size) {
            return new TransactionParams[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeBundle(bundle);
    }

    public BigDecimal getAmount() {
        // The cast holds because only the constructors write this key, and they always write a
        // BigDecimal; the result is null when the amount was null.
        return (BigDecimal) bundle.getSerializable(AMOUNT);
    }

    public String getRrn() {
        return bundle.getString(RRN);
    }

    public String getTerminalId() {
        return bundle.getString(TERMINAL_ID);
    }

    public void setTerminalId(String terminalId) {
        bundle.putString(TERMINAL_ID, terminalId);
    }

    public String getCurrencyCode() {
        return bundle.getString(CURRENCY_CODE);
    }

    public void setCurrencyCode(String currencyCode) {
        bundle.putString(CURRENCY_CODE, currencyCode);
    }
}
