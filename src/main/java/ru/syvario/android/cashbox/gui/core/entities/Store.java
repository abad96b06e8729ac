/*
 * Store with an id, code, name and address. The sync flag and sync date are private, have defaults
 * and no accessors.
 */
package ru.syvario.android.cashbox.gui.core.entities;

public class Store {

    public Integer id;
    public String code;
    public String name;
    public String address;
    private Boolean is_now_sync = false;
    private String date_sync = "";

}
