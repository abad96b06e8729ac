package ru.syvario.android.cashbox.gui.core.api.subtotal.requests;

/**
 * The cashier's login form: e-mail and password.
 */
public class LoginFormRequest {

    public String email;
    public String password;

    public LoginFormRequest(String email, String password) {
        this.email = email;
        this.password = password;
    }
}
