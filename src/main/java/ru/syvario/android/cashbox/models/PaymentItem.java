package ru.syvario.android.cashbox.models;

/**
 * One payment of a receipt (the GUI's ReceiptPayment JSON): type 1 cash, 2 card, 3 prepayment,
 * 4 postpayment; summ in hundredths.
 */
public class PaymentItem {
    private int type;
    private long summ;

    public int getType() {
        return type;
    }

    public long getSumm() {
        return summ;
    }
}
