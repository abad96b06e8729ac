/*
 * Request body that holds a single amount, taken from a Money value through toBigInteger and
 * stored as a Long.
 */
package ru.syvario.android.cashbox.gui.core.api.app.requests;

import ru.syvario.android.cashbox.gui.core.entities.Money;

public class CRMCashInCashOutBody {
    private Long amount;
    public CRMCashInCashOutBody(Money sum) {
        setAmount(sum);
    }
    private void setAmount(Money sum) {
        amount = sum.toBigInteger().longValue();
    }

    public Long getAmount() {
        return amount;
    }
}
