package ru.syvario.android.cashbox.models;

/**
 * Correction receipt request for the Shtrih register: type 0 - приход, 1 - расход;
 * payment_type 0 - наличными, 1 - безналичными; summ in hundredths.
 */
public class Correction {
    private int type;
    private int payment_type;
    private long summ;
    private String description;

    public int getType() {
        return type;
    }

    public int getPayment_type() {
        return payment_type;
    }

    public long getSumm() {
        return summ;
    }

    public String getDescription() {
        return description;
    }
}
