package ru.syvario.android.cashbox.models;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * Documents not yet sent to the OFD, reported as not_push_ofd_doc in the printer status.
 */
public class StateOFDDocs {
    private int count;
    @SerializedName("first_doc_date")
    private Date firstDocDate;

    public void setCount(int count) {
        this.count = count;
    }

    public void setFirstDocDate(Date firstDocDate) {
        this.firstDocDate = firstDocDate;
    }
}
