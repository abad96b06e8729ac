/*
 * Account record holding the fio string and an integer id.
 */
package ru.syvario.android.cashbox.gui.core.entities;

public class Account {

    public String fio;

    public Integer id;

}
