/*
 * Collects an email, phone and password for sign-up, checks them on the device and passes them to
 * a presenter, which answers through redirectToLogin or showError. onCreate binds the views,
 * builds the presenter with a network interactor, attaches a phone mask and fills the offer link.
 * Tapping the register button runs all three checks. If they pass, it shows a blocking progress
 * dialog and then starts the request. Either callback dismisses that dialog, so the dialog must be
 * shown before the presenter is called.
 */
package ru.syvario.android.cashbox.gui.views.registration;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputEditText;
import com.redmadrobot.inputmask.MaskedTextChangedListener;
import com.redmadrobot.inputmask.PolyMaskTextChangedListener;

import java.util.ArrayList;
import java.util.List;

import ru.syvario.android.cashbox.gui.BaseActivity;
import ru.syvario.android.cashbox.gui.R;
import ru.syvario.android.cashbox.gui.views.login.LoginActivity;

public class RegistrationActivity
        extends BaseActivity
        implements RegistrationContract.View {

    TextInputEditText emailInput;
    TextInputEditText passwordInput;
    TextInputEditText phoneInput;
    TextView offertaLabel;
    /**
     * Created on each register tap by showProgressDialog and dismissed by the two view callbacks,
     * so it is null until the first tap.
     */
    ProgressDialog progressDialog;

    RegistrationContract.Presenter presenter;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_registration);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Must run before the mask setup and offertaInit, because both read views that initViews
        // binds.
        initViews();

        this.setTitle("Регистрация");

        presenter = new RegistrationPresenter(this, new RegistrationInteractor());


        // The +7 format is the primary mask, and the affine list lets the library switch to the
        // 8-prefixed format when the typed text fits it better.
        final List<String> rusAffinityPatterns = new ArrayList<>();
        rusAffinityPatterns.add("8 ([000]) [000] [00] [00]");
        final MaskedTextChangedListener phoneMask = new PolyMaskTextChangedListener(
                "+7 ([000]) [000] [00] [00]",
                rusAffinityPatterns,
                phoneInput,
                (maskFilled, extractedValue) -> {
                    Log.d(RegistrationActivity.class.getSimpleName(), extractedValue);
                    Log.d(RegistrationActivity.class.getSimpleName(), String.valueOf(maskFilled));
                });

        // Registered both as a text watcher and as a focus listener, so the library reformats
        // while typing and also reacts when the field gains or loses focus.
        phoneInput.addTextChangedListener(phoneMask);
        phoneInput.setOnFocusChangeListener(phoneMask);
        phoneInput.setHint(phoneMask.placeholder());

        offertaInit();
    }

    private void initViews() {
        emailInput = findViewById(R.id.email_input);
        passwordInput = findViewById(R.id.password_input);
        phoneInput = findViewById(R.id.phone_input);
        offertaLabel = findViewById(R.id.offerta);

        findViewById(R.id.register_button).setOnClickListener(this::onClickRegisterButton);
    }

    /**
     * Returns false on null; otherwise the whole text must match the platform email pattern, not
     * just contain an address.
     */
    boolean validateEmailAddress(final CharSequence target) {
        if (target == null) {
            return false;
        }
        return Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    /**
     * Matches the text as it is displayed, mask spaces and parentheses included, for example "+7
     * (912) 345 67 89".
     */
    boolean validatePhone(final CharSequence target) {
        if (target == null) {
            return false;
        }
        return Patterns.PHONE.matcher(target).matches();
    }

    /**
     * Needs at least six characters: "12345" fails and "123456" passes.
     */
    boolean validatePassword(final CharSequence target) {
        if (target == null) {
            return false;
        }
        return target.length() > 5;
    }

    void offertaInit() {

        offertaLabel.setText(Html.fromHtml(
                "Используя сервис, вы соглашаетесь с условиями <u><a href='http://offer.example/files/oferta.pdf'>договора-оферты</a></u>."
        ));

        // Without this movement method the anchor from the HTML would be styled but not clickable.
        offertaLabel.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Every check runs even after one fails, so each bad field gets its own error at once; returns
     * true only when all three pass.
     */
    boolean isFormValid() {
        boolean isValid = true;
        if (validateEmailAddress(emailInput.getText()) == false) {
            emailInput.setError("Неверный формат email-адреса");
            isValid = false;
        }

        if (validatePhone(phoneInput.getText()) == false) {
            phoneInput.setError(getString(R.string.invalid_phone));
            isValid = false;
        }

        if (validatePassword(passwordInput.getText()) == false) {
            passwordInput.setError("Пароль должен быть не менее 5 символов");
            isValid = false;
        }

        return isValid;
    }

    void onClickRegisterButton(final View ignored) {
        if (isFormValid()) {
            showProgressDialog(
                    "Регистрация",
                    "Пожалуйста подождите");

            // The values are sent as typed, so the phone keeps its mask formatting.
            presenter.registration(
                    emailInput.getText().toString(),
                    phoneInput.getText().toString(),
                    passwordInput.getText().toString()
            );
        }
    }

    /**
     * Each call builds a new indeterminate dialog and replaces the field, so only the latest one
     * can be dismissed later.
     */
    @Deprecated
    private void showProgressDialog(final String title, final String message) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(true);
        progressDialog.setTitle(title);
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    /**
     * Relies on showProgressDialog having created the dialog first.
     */
    @Deprecated
    private void hideProgressDialog() {
        progressDialog.dismiss();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Hands the entered email and password to the login screen as extras, then closes the dialog
     * and finishes, so back does not return here.
     */
    @Override
    public void redirectToLogin() {
        final Intent authActivity = new Intent(this, LoginActivity.class);
        authActivity.putExtra("email", emailInput.getText().toString());
        authActivity.putExtra("password", passwordInput.getText().toString());
        startActivity(authActivity);
        hideProgressDialog();
        finish();
    }

    /**
     * Both HTTP error statuses and network failures end up here and are shown as the same
     * email-already-exists message on the email field.
     */
    @Override
    public void showError() {
        hideProgressDialog();
        emailInput.setError("Пользователь с таким email уже существует");
    }
}
