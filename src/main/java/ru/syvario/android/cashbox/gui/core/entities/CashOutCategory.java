/*
 * Category identified by a long id and a name; POSEnv reads an array of them from the JSON key
 * types.
 */
package ru.syvario.android.cashbox.gui.core.entities;

public class CashOutCategory {

    public Long id;

    public String name;

}
