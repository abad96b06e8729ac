/*
 * Shows a support form with one contact field and a comment box, and posts both to the server as
 * feedback. onCreate reads the mode extra once into the mode field, which then picks the visible
 * contact field, its prefilled value and the title, and later decides which field sendFeedback
 * reads. Sending starts only from the ok_button menu item. The reply comes back asynchronously and
 * either closes the screen through a confirmation dialog or shows an error that keeps the form for
 * another try.
 */
package ru.syvario.android.cashbox.gui.views.support;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ru.syvario.android.cashbox.gui.BaseActivity;
import ru.syvario.android.cashbox.gui.R;
import ru.syvario.android.cashbox.gui.core.SharedPreferencesHelper;
import ru.syvario.android.cashbox.gui.core.api.subtotal.SubtotalAPI;
import ru.syvario.android.cashbox.gui.core.api.subtotal.requests.FeedbackRequest;

/**
 * Activity with a callback / message form sent to support
 */
public class CallbackActivity extends BaseActivity {
    /**
     * Launchers pass ARGUMENT_MODE with one of the two values below; any value other than
     * ARGUMENT_MODE_PHONE, not only ARGUMENT_MODE_EMAIL, is handled as email mode.
     */
    public static final String ARGUMENT_MODE = "mode";
    public static final String ARGUMENT_MODE_PHONE = "phone";
    public static final String ARGUMENT_MODE_EMAIL = "email";

    /**
     * Set once in onCreate and read again in sendFeedback, so the contact that is sent always
     * comes from the field that is shown.
     */
    String mode;
    
    TextInputLayout phoneInputLayout;
    TextInputEditText phoneInput;
    TextInputLayout emailInputLayout;
    TextInputEditText emailInput;
    TextInputEditText commentText;

    SubtotalAPI subtotalAPI;
    SharedPreferencesHelper preferencesHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_callback);
        initViews();
        if (getSupportActionBar() != null)
            getSupportActionBar().setHomeButtonEnabled(true);
        // subtotalAPI and preferencesHelper are created before initContactField runs, because it
        // reads stored user info through preferencesHelper.
        subtotalAPI = SubtotalAPI.getInstance();
        preferencesHelper = new SharedPreferencesHelper(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The up button shows a close icon, and pressing it goes through onSupportNavigateUp.
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_close_white_24dp);

        mode = getIntent().getStringExtra(ARGUMENT_MODE);
        initContactField(mode);
        initTitle(mode);
    }

    private void initViews() {
        phoneInputLayout = findViewById(R.id.phone_field_layout);
        phoneInput = findViewById(R.id.phone_field);
        emailInputLayout = findViewById(R.id.email_field_layout);
        emailInput = findViewById(R.id.email_field);
        commentText = findViewById(R.id.comment_text);
    }

    private void initContactField(String mode) {
        if (mode.equals(ARGUMENT_MODE_PHONE)) {
            phoneInputLayout.setVisibility(View.VISIBLE);
            emailInputLayout.setVisibility(View.GONE);
            // Phone mode prefills from the stored user's getPhone, and email mode from the stored
            // email field; the user can still edit either value before sending.
            phoneInput.setText(preferencesHelper.getENV().userInfo.getPhone());
        } else {
            phoneInputLayout.setVisibility(View.GONE);
            emailInputLayout.setVisibility(View.VISIBLE);
            emailInput.setText(preferencesHelper.getENV().userInfo.email);
        }
    }

    private void initTitle(String mode) {
        if (mode.equals(ARGUMENT_MODE_PHONE)) {
            setTitle("Перезвоните мне");
        } else {
            setTitle("Написать сообщение");
        }
    }

    /**
     * Sends the visible contact field and the comment as a FeedbackRequest without blocking. A
     * successful reply shows a confirmation dialog; a refused or failed request shows an error and
     * keeps the form.
     */
    private void sendFeedback() {
        // Only the field that matches mode is read; an empty field gives an empty string, which is
        // still sent, while a null Editable leaves contact null.
        String contact = null;
        if (mode.equals(ARGUMENT_MODE_PHONE)) {
            if (phoneInput.getText() != null)
                contact = phoneInput.getText().toString();
        } else {
            if (emailInput.getText() != null)
                contact = emailInput.getText().toString();
        }
        // When either text is null, sending is skipped and the user sees no dialog.
        if (commentText.getText() == null || contact == null) {
            return;
        }

        FeedbackRequest request = new FeedbackRequest(contact, commentText.getText().toString(), preferencesHelper);
        subtotalAPI.account.feedback(request).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Both callbacks return without showing any dialog when getApplicationContext
                // gives null.
                if (CallbackActivity.this.getApplicationContext() == null) {
                    return;
                }
                // A status outside 200 to 299 counts as a failed send and shows the same error as
                // a network failure in onFailure.
                if (!response.isSuccessful()) {
                    showSendError();
                    return;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(CallbackActivity.this);
                builder.setMessage("Сообщение отправлено, в ближайшее время с вами свяжутся по указанным контактам.");
                // Confirming the dialog finishes the activity, so the form closes only after a
                // successful send.
                builder.setPositiveButton("Ок", (dialog, which) -> CallbackActivity.this.finish());
                builder.create().show();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (CallbackActivity.this.getApplicationContext() == null) {
                    return;
                }
                showSendError();
            }
        });
    }

    private void showSendError() {
        // The Ok button has no listener, so it only dismisses the dialog and the typed text stays
        // for another attempt.
        new AlertDialog.Builder(this)
                .setMessage("Не удалось отправить сообщение, попробуйте ещё раз.")
                .setPositiveButton("Ок", null)
                .show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.save_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The ok_button item from save_menu is the only item handled here; every other item goes
        // to the base class.
        if (item.getItemId() == R.id.ok_button) {
            sendFeedback();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation acts the same as the back button and leaves the form without sending.
        onBackPressed();
        return true;
    }
}
