/*
 * Performs the network side of PIN login. It posts the PIN for the owner id stored in preferences,
 * and on request it fetches the sales-point environment and saves it to preferences. A login
 * counts as successful only when the HTTP code is 2xx, the Set-Cookie header is saved and the JSON
 * body reports status 200. Transport errors, error codes, an unsaved cookie, unreadable bodies and
 * any other status all collapse into the single failure callback. Both calls are queued with
 * Retrofit's enqueue, so the listener is called later on Retrofit's callback executor, which is
 * the main thread on Android by default.
 */
package ru.syvario.android.cashbox.gui.views.light_login;

import android.content.Context;
import android.util.Log;

import com.squareup.moshi.Json;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ru.syvario.android.cashbox.gui.core.SharedPreferencesHelper;
import ru.syvario.android.cashbox.gui.core.api.AuthorizationHelper;
import ru.syvario.android.cashbox.gui.core.api.JsonHelpers;
import ru.syvario.android.cashbox.gui.core.api.app.AppAPI;
import ru.syvario.android.cashbox.gui.core.api.subtotal.SubtotalAPI;
import ru.syvario.android.cashbox.gui.core.api.subtotal.requests.LightLoginRequest;
import ru.syvario.android.cashbox.gui.core.entities.POSEnv;

public class LightLoginInteractor implements LightLoginContract.Interactor {

    /**
     * These instances are taken once per interactor. The owner id and the current sales-point id
     * are read from preferences on every call, not cached.
     */
    private final SubtotalAPI subtotalAPI = SubtotalAPI.getInstance();
    private final AppAPI appAPI = AppAPI.getInstance();
    private final SharedPreferencesHelper preferencesHelper = SharedPreferencesHelper.getInstance();
    private final AuthorizationHelper authorizationHelper;

    LightLoginInteractor(Context context) {
        authorizationHelper = new AuthorizationHelper(context);
    }

    /**
     * Fire-and-forget request asking the server to refresh reference data. Both callbacks are
     * empty, so its result never affects the login or environment flow.
     */
    private void runUpdateReference() {
        appAPI.getStatus().forceUpdateReferences().enqueue(
                new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        //ничего не делаем. Это асинхронный метод, он включится и выполнит работу.
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        //Ничего не делаем.
                    }
                }
        );
    }


    @Override
    public void login(String pin, LightLoginContract.OnLoginListener listener) {
        LightLoginRequest request = new LightLoginRequest(pin);
        subtotalAPI.account.lightLogin(
                        preferencesHelper.getOwnerID(),
                        request
                )
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response.isSuccessful()) {
                            // A 2xx code alone is not enough. If saveCookie reports false, the
                            // login fails before the body is read.
                            if (authorizationHelper.saveCookie(response.headers().get("Set-Cookie"))) {
                                try {
                                    // The body stream can be read only once. A null body, a null
                                    // parse result or malformed JSON all throw, either here or at
                                    // the status check, and the catch below turns that into
                                    // onLoginFailure.
                                    SuccessResponse successResponse = JsonHelpers.moshiCleanInstance
                                            .adapter(SuccessResponse.class).fromJson(response.body().string());
                                    // The HTTP code and the JSON status are checked separately, so
                                    // a 2xx reply whose body carries status 401 still fails and
                                    // its message is logged.
                                    if (successResponse.status == 200) {
                                        listener.onLoginSuccess();
                                    } else {
                                        Log.w(this.getClass().getName(), "Login failure message: " + successResponse.message);
                                        listener.onLoginFailure();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    listener.onLoginFailure();
                                }
                            } else {
                                listener.onLoginFailure();
                            }

                        } else {
                            listener.onLoginFailure();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        listener.onLoginFailure();
                    }
                });
    }

    @Override
    public void updateEnv(LightLoginContract.OnUpdateEnvListener listener) {
        subtotalAPI.pos.getPOSENV(
                        preferencesHelper.getOwnerID(),
                        preferencesHelper.getCurrentPosId()
                )
                .enqueue(new Callback<POSEnv>() {
                    @Override
                    public void onResponse(Call<POSEnv> call, Response<POSEnv> response) {
                        // The environment is saved before the reference refresh starts and before
                        // the listener is told. This way the cash desk screen opened after success
                        // already finds it in preferences. A 2xx reply with no body is treated as
                        // a failure.
                        if (response.isSuccessful()) {
                            POSEnv env = response.body();
                            if (env != null) {
                                preferencesHelper.saveENV(env);
                                runUpdateReference();
                                listener.OnEnvUpdateSuccess();
                            } else {
                                listener.OnEnvUpdateFailure();
                            }
                        } else {
                            listener.OnEnvUpdateFailure();
                        }

                    }

                    @Override
                    public void onFailure(Call<POSEnv> call, Throwable t) {
                        listener.OnEnvUpdateFailure();
                    }
                });
    }

    /**
     * Shape of the login reply body. The field initialisers act as defaults when Moshi builds the
     * object through its no-argument constructor, so a reply without a status reads as 400 and
     * fails the check above.
     */
    static class SuccessResponse {
        @Json(name = "status")
        int status = 400;

        @Json(name = "message")
        String message = "no message";
    }
}
