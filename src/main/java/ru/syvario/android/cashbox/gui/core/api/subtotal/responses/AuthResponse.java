/*
 * Holds the last owner string and the last POS id; either one may be null.
 */
package ru.syvario.android.cashbox.gui.core.api.subtotal.responses;

public class  AuthResponse {

    public  String last_owner;

    public Long last_pos_id;
}
