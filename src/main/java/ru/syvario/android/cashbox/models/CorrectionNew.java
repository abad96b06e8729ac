/*
 * Read-only correction record: each field is private and is exposed only through a getter, and the
 * class has no setters or constructor. Code that uses it can only read the values. Every int reads
 * 0, and each String and the Date read null, until the fields are filled some other way.
 */
package ru.syvario.android.cashbox.models;

import java.util.Date;

public class CorrectionNew {
    private int initiated_by;
    private int type;
    private int summ_cash;
    private int summ_cashless;
    /**
     * The tax sums start at an explicit 0, the same value that summ_tax_0 and the other int fields
     * get by default.
     */
    private int summ_tax_18 = 0;
    private int summ_tax_10 = 0;
    private int summ_tax_118 = 0;
    private int summ_tax_110 = 0;
    private int summ_tax_none = 0;
    private int summ_tax_0;
    private String description;
    private String reason_doc;
    /**
     * The Date may be null, and getReason_doc_date returns this same object, so any change made to
     * it shows through the record.
     */
    private Date reason_doc_date;

    public int getInitiated_by() {
        return initiated_by;
    }

    public int getType() {
        return type;
    }

    public int getSumm_cash() {
        return summ_cash;
    }

    public int getSumm_cashless() {
        return summ_cashless;
    }

    public int getSumm_tax_18() {
        return summ_tax_18;
    }

    public int getSumm_tax_10() {
        return summ_tax_10;
    }

    public int getSumm_tax_118() {
        return summ_tax_118;
    }

    public int getSumm_tax_110() {
        return summ_tax_110;
    }

    public int getSumm_tax_none() {
        return summ_tax_none;
    }

    public int getSumm_tax_0() {
        return summ_tax_0;
    }

    public String getDescription() {
        return description;
    }

    public String getReason_doc() {
        return reason_doc;
    }

    public Date getReason_doc_date() {
        return reason_doc_date;
    }
}
