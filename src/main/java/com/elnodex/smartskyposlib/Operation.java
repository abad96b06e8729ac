/*
 * Parcelable value holding an operation's name, type and list of Currency items. All three are
 * stored in one Bundle under fixed keys, and that Bundle is the whole parcel payload. Getters
 * return null for a key that was never set.
 */
package com.elnodex.smartskyposlib;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Operation implements Parcelable {

    private static final String CURRENCIES = "currencies";
    private static final String NAME = "name";
    private static final String TYPE = "type";

    private final Bundle bundle;
    public Operation(){
        bundle = new Bundle();
    }
    /**
     * Currency's class loader is passed so the Bundle can later unmarshal the Currency parcelables
     * stored under the currencies key.
     */
    private Operation(Parcel in) {
        bundle = in.readBundle(Currency.class.getClassLoader());
    }

    public static final Creator<Operation> CREATOR = new Creator<Operation>() {
        @Override
        public Operation createFromParcel(Parcel in) {
            return new Operation(in);
        }

        @Override
        public Operation[] newArray(int size) {
            return new Operation[size];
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

    public ArrayList<Currency> getCurrencies() {
        return bundle.getParcelableArrayList(CURRENCIES);
    }

    public void setCurrencies(ArrayList<Currency> currencies) {
        bundle.putParcelableArrayList(CURRENCIES, currencies);
    }

    public String getName() {
        return bundle.getString(NAME);
    }

    public void setName(String name) {
        bundle.putString(NAME, name);
    }

    public String getType() {
        return bundle.getString(TYPE);
    }

    public void setType(String type) {
        bundle.putString(TYPE, type);
    }
}
