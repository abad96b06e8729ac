/*
 * Plain holder of an email, a password and a phone number, filled through public fields.
 */
package ru.syvario.android.cashbox.gui.core.api.subtotal.requests;

public class RegistrationFormRequest {


    public String email;
    public String password;
    public String phone;

}
