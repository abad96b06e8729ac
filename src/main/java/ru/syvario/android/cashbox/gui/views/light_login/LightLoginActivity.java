/*
 * Shows a PIN entry screen for a quick re-login, hands the entered PIN to a presenter and reacts
 * to its callbacks. Those callbacks toggle a progress bar, put errors on the PIN field, or leave
 * for the main screen or the full login screen. The sign button's enabled state guards against a
 * second login while one is running: the keyboard Done action and a button click both disable it,
 * and only the two error callbacks enable it again. Both exits clear the light-logout flag, then
 * start the next activity and finish this one.
 */
package ru.syvario.android.cashbox.gui.views.light_login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import ru.syvario.android.cashbox.gui.BaseActivity;
import ru.syvario.android.cashbox.gui.MainActivity;
import ru.syvario.android.cashbox.gui.R;
import ru.syvario.android.cashbox.gui.core.api.AuthorizationHelper;
import ru.syvario.android.cashbox.gui.views.login.LoginActivity;

public class LightLoginActivity extends BaseActivity implements LightLoginContract.View {
    EditText pinPad;
    ProgressBar progressBar;
    Button signButton;
    AuthorizationHelper authorizationHelper;
    LightLoginContract.Presenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate, so these instances are set up from the application context
        // before any base-class setup runs.
        MainActivity.Companion.initInstances(getApplicationContext());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_light_login);
        // Must run before the editor listener below is attached, because that listener reads
        // pinPad and signButton.
        initViews();
        authorizationHelper = new AuthorizationHelper(this);
        presenter = new LightLoginPresenter(this, new LightLoginInteractor(this));
        // Returning true consumes the Done action. A Done pressed while the button is disabled is
        // swallowed without starting a second login. Any other action returns false, so the
        // default editor handling still applies.
        pinPad.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                if (!signButton.isEnabled()) {
                    return true;
                }
                signButton.setEnabled(false);
                presenter.login(v.getText().toString());
                return true;
            }
            return false;

        });
    }

    private void initViews() {
        pinPad = findViewById(R.id.pinPad);
        signButton = findViewById(R.id.sign_button);
        progressBar = findViewById(R.id.progressBar);

        findViewById(R.id.sign_button).setOnClickListener(this::onClickSignButton);
        findViewById(R.id.redirect_to_login_button).setOnClickListener(this::onClickOnRedirectToLoginButton);
    }

    /**
     * Unlike the Done handler, this does not check the enabled state first. It relies on Android
     * not delivering clicks to a disabled button once view.setEnabled(false) has run.
     */
    void onClickSignButton(View view) {
        presenter.login(pinPad.getText().toString());
        view.setEnabled(false);
    }

    @Override
    public void showLoader() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoader() {
        progressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showPinError() {
        pinPad.setError("Неверный PIN-код");
        signButton.setEnabled(true);
    }

    @Override
    public void redirectToCashbox() {
        // The same flag reset happens on the way to the full login screen, so both ways out of
        // this screen leave it false.
        authorizationHelper.setLightLogout(false);
        Intent intent = new Intent(LightLoginActivity.this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void showEnvUpdateError() {
        pinPad.setError("Ошибка получения данных точки продаж");
        signButton.setEnabled(true);
    }

    void onClickOnRedirectToLoginButton(View view) {
        authorizationHelper.setLightLogout(false);
        Intent intent = new Intent(LightLoginActivity.this, LoginActivity.class);
        startActivity(intent);
        finish();
    }
}
