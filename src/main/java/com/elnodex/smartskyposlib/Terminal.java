/*
 * Describes one terminal by its id and its list of operations, both kept in a Bundle. That Bundle
 * is written to and read from a parcel as a single unit, and each setter replaces whatever was
 * stored before.
 */
package com.elnodex.smartskyposlib;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * A bank terminal the acquiring service can use, with the operations it supports.
 */
public class Terminal implements Parcelable {

    private static final String TERMINAL_ID = "terminalId";
    private static final String OPERATIONS = "operations";

    private final Bundle bundle;
    public Terminal() {
        bundle = new Bundle();
    }
    private Terminal(Parcel in) {
        // The class loader lets the Bundle recreate the Operation parcelables in the stored list
        // on read.
        bundle = in.readBundle(Terminal.class.getClassLoader());
    }

    public static final Creator<Terminal> CREATOR = new Creator<Terminal>() {
        @Override
        public Terminal createFromParcel(Parcel in) {
            return new Terminal(in);
        }

        @Override
        public Terminal[] newArray(int size) {
            return new Terminal[size];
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

    public String getTerminalId() {
        // Null when no id was set.
        return bundle.getString(TERMINAL_ID);
    }

    public void setTerminalId(String terminalId) {
        bundle.putString(TERMINAL_ID, terminalId);
    }

    /**
     * Returns null when no operation list was ever set.
     */
    public ArrayList<Operation> getOperations() {
        return bundle.getParcelableArrayList(OPERATIONS);
    }

    public void setOperations(ArrayList<Operation> operations) {
        // Replaces any earlier list; a null argument stores null.
        bundle.putParcelableArrayList(OPERATIONS, operations);
    }
}
