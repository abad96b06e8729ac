/*
 * Loads a single sale document from the server for the owner id kept in preferences and reports it
 * to the listener. The call is queued asynchronously. A 2xx response with a body goes to the
 * success callback. An error code, an empty body or a transport failure goes to the failure
 * callback, and the presenter answers that by closing the screen.
 */
package ru.syvario.android.cashbox.gui.views.outcome;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ru.syvario.android.cashbox.gui.core.SharedPreferencesHelper;
import ru.syvario.android.cashbox.gui.core.api.subtotal.SubtotalAPI;
import ru.syvario.android.cashbox.gui.core.api.subtotal.responses.outcome.OutcomeResponse;

public class OutcomeDetailInteractor implements OutcomeDetailContract.Interactor {
    private SubtotalAPI subtotalAPI = SubtotalAPI.getInstance();
    /**
     * Injected through the constructor and read on every call, so a change to the stored owner id
     * takes effect on the next load.
     */
    private SharedPreferencesHelper preferencesHelper;

    OutcomeDetailInteractor(SharedPreferencesHelper preferencesHelper) {
        this.preferencesHelper = preferencesHelper;
    }

    @Override
    public void getOutcome(Long outcomeID, OutcomeDetailContract.OnGetOutcomeListener listener) {


        subtotalAPI.outcome.getOnline(
                preferencesHelper.getOwnerID(),
                outcomeID)
                .enqueue(new Callback<OutcomeResponse>() {

                    @Override
                    public void onResponse(Call<OutcomeResponse> call, Response<OutcomeResponse> response) {
                        if (response.isSuccessful()) {
                            OutcomeResponse outcomeResponse = response.body();
                            if (outcomeResponse != null) {
                                listener.onGetOutcomeSuccess(outcomeResponse);
                            } else {
                                listener.onGetOutcomeFailure();
                            }
                        } else {
                            listener.onGetOutcomeFailure();
                        }

                    }

                    @Override
                    public void onFailure(Call<OutcomeResponse> call, Throwable t) {
                        // The cause is only printed; the listener gets no detail about why the
                        // load failed.
                        t.printStackTrace();
                        listener.onGetOutcomeFailure();
                    }
                });
    }
}
