/*
 * Payment kinds, each holding a fixed integer code of 1, 2, 4 or 6.
 */
package ru.syvario.android.cashbox.gui.core.entities.outcome;

public enum PaymentType {
    CASH(1),
    CARD(2),
    MIXED(4),
    BONUS(6);

    public Integer value;

    PaymentType(Integer value) {
        this.value = value;
    }
}
