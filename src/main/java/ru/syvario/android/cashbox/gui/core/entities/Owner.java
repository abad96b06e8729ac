/*
 * Owner with an id, a name, a URL prefix and its stores.
 */
package ru.syvario.android.cashbox.gui.core.entities;

public class Owner {

    public String id;
    public String name;
    public String url_prefix;
    public Store[] stores;

}
