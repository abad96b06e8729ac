/*
 * Sends the registration form through the shared API client's account service and turns the
 * outcome into one listener callback. Each call builds a fresh request body, enqueues a single
 * asynchronous call and returns at once. The listener is invoked later from Retrofit's callback,
 * not from inside registration.
 */
package ru.syvario.android.cashbox.gui.views.registration;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ru.syvario.android.cashbox.gui.core.api.subtotal.SubtotalAPI;
import ru.syvario.android.cashbox.gui.core.api.subtotal.requests.RegistrationFormRequest;

public class RegistrationInteractor implements RegistrationContract.Interactor {

    private SubtotalAPI subtotalAPI;

    /**
     * Takes the shared client from SubtotalAPI.getInstance() instead of receiving it from the
     * caller.
     */
    RegistrationInteractor() {
        this.subtotalAPI = SubtotalAPI.getInstance();
    }

    @Override
    public void registration(final String email, final String phone, final String password, final RegistrationContract.OnRegistrationListener listener) {

        final RegistrationFormRequest requestBody = new RegistrationFormRequest();
        requestBody.email = email;
        requestBody.password = password;
        requestBody.phone = phone;

        final Call<ResponseBody> call = this.subtotalAPI
                .account
                .registration(requestBody);

        // enqueue runs the request in the background; on Android, Retrofit delivers these
        // callbacks on the main thread by default, so listeners may update views.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(final Call<ResponseBody> call, final Response<ResponseBody> response) {
                // Only a successful status counts as success. Any other status, and any transport
                // error in onFailure, reach the same failure callback, so the listener cannot tell
                // them apart.
                if (response.isSuccessful()) {
                    listener.onRegistrationSuccess();
                } else {
                    listener.onRegistrationFailure();
                }
            }

            @Override
            public void onFailure(final Call<ResponseBody> call, final Throwable t) {
                listener.onRegistrationFailure();
            }
        });
    }
}
