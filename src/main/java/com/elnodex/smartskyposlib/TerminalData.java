/*
 * Holds the terminal list in a Bundle under one key and parcels that Bundle whole, so readers
 * recreate the nested Terminal objects from it.
 */
package com.elnodex.smartskyposlib;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * What ISmartSkyPos.getTerminalData reports: the terminals the service can use.
 */
public class TerminalData implements Parcelable {

    private static final String TERMINALS = "terminals";

    private final Bundle bundle;
    public TerminalData() {
        bundle = new Bundle();
    }
    private TerminalData(Parcel in) {
        // The class loader lets the Bundle rebuild the Terminal objects, and through them their
        // operation lists.
        bundle = in.readBundle(TerminalData.class.getClassLoader());
    }

    public static final Creator<TerminalData> CREATOR = new Creator<TerminalData>() {
        @Override
        public TerminalData createFromParcel(Parcel in) {
            return new TerminalData(in);
        }

        @Override
        public TerminalData[] newArray(int size) {
            return new TerminalData[size];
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

    /**
     * Returns null when no terminal list was ever set.
     */
    public ArrayList<Terminal> getTerminals() {
        return bundle.getParcelableArrayList(TERMINALS);
    }

    public void setTerminals(ArrayList<Terminal> terminals) {
        // Replaces any earlier list; a null argument stores null.
        bundle.putParcelableArrayList(TERMINALS, terminals);
    }
}
