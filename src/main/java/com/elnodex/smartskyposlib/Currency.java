/*
 * Carries one currency code between processes. The value lives in a Bundle under a fixed key, and
 * the parcel holds only that Bundle, which the private constructor reads back.
 */
package com.elnodex.smartskyposlib;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A currency an operation of a terminal accepts. currencyCode is the ISO 4217 numeric code as a
 * string, for example "643".
 */
public class Currency implements Parcelable {

    private static final String CURRENCY_CODE = "currencyCode";

    private final Bundle bundle;
    public Currency() {
        bundle = new Bundle();
    }
    private Currency(Parcel in) {
        // Passing this class's loader lets the Bundle resolve its contents when it is unparcelled
        // in the receiving process.
        bundle = in.readBundle(Currency.class.getClassLoader());
    }

    public static final Creator<Currency> CREATOR = new Creator<Currency>() {
        @Override
        public Currency createFromParcel(Parcel in) {
            return new Currency(in);
        }

        @Override
        public Currency[] newArray(int size) {
            return new Currency[size];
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

    public String getCurrencyCode() {
        // Null when no code was set.
        return bundle.getString(CURRENCY_CODE);
    }

    public void setCurrencyCode(String currencyCode) {
        bundle.putString(CURRENCY_CODE, currencyCode);
    }
}
