/*
 * Holds an account together with an array of owners, each owner carrying its own stores.
 */
package ru.syvario.android.cashbox.gui.core.api.subtotal.responses;

import ru.syvario.android.cashbox.gui.core.entities.Account;
import ru.syvario.android.cashbox.gui.core.entities.Owner;

public class AccountResponse {

    public Account account;

    public Owner[] owners;

}
