/*
 * Holds the outcome of a transaction as four Bundle entries, parcelled as that one Bundle. One
 * side fills it through the setters, and the other reads it with the getters after it crosses the
 * binder.
 */
package com.elnodex.smartskyposlib;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Outcome of a transaction. code is the service's own result (0 when the terminal answered), rc
 * the bank's response code ("00" approves), rrn the bank's reference of the transaction.
 */
public class TransactionResult implements Parcelable {

    private static final String CODE = "code";
    private static final String RC = "rc";
    private static final String RRN = "rrn";
    private static final String MESSAGE = "message";

    private final Bundle bundle;
    public TransactionResult() {
        bundle = new Bundle();
    }
    private TransactionResult(Parcel in) {
        // The class loader is passed so the Bundle can unparcel its values in this process.
        bundle = in.readBundle(TransactionResult.class.getClassLoader());
    }

    public static final Creator<TransactionResult> CREATOR = new Creator<TransactionResult>() {
        @Override
        public TransactionResult createFromParcel(Parcel in) {
            return new TransactionResult(in);
        }

        @Override
        public TransactionResult[] newArray(int size) {
            return new TransactionResult[size];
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

    public int getCode() {
        // Returns 0 when no code was set, so an unset code reads the same as a code of 0.
        return bundle.getInt(CODE);
    }

    public void setCode(int code) {
        bundle.putInt(CODE, code);
    }

    public String getRc() {
        // Null when no response code was set.
        return bundle.getString(RC);
    }

    public void setRc(String rc) {
        bundle.putString(RC, rc);
    }

    public String getRrn() {
        return bundle.getString(RRN);
    }

    public void setRrn(String rrn) {
        bundle.putString(RRN, rrn);
    }

    public String getMessage() {
        // Null when no message was set.
        return bundle.getString(MESSAGE);
    }

    public void setMessage(String message) {
        bundle.putString(MESSAGE, message);
    }
}
