/*
 * Fetches pages of outcomes or orders through the SubtotalAPI singleton's outcome service for the
 * owner ID kept in shared preferences. Results are filtered by search text and by the list
 * filter's point-of-sale list, client type, legal value and date range. Calls are enqueued
 * asynchronously, and each one ends in a single listener call. That call is either success with
 * the response's outcome list or failure with R.string.unknown_error after an HTTP error, an empty
 * body or a transport failure.
 */
package ru.syvario.android.cashbox.gui.views.outcomes;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ru.syvario.android.cashbox.gui.R;
import ru.syvario.android.cashbox.gui.core.SharedPreferencesHelper;
import ru.syvario.android.cashbox.gui.core.api.subtotal.SubtotalAPI;
import ru.syvario.android.cashbox.gui.core.api.subtotal.responses.outcome.OutcomeListResponse;
import ru.syvario.android.cashbox.gui.core.entities.OutcomeListItem;
import ru.syvario.android.cashbox.gui.dialogs.outcome_list_filter.OutcomesListFilter;

public class OutcomeListInteractor implements OutcomeListContract.Interactor {

    private SubtotalAPI subtotalAPI;
    private SharedPreferencesHelper preferencesHelper;

    OutcomeListInteractor(SharedPreferencesHelper preferencesHelper) {
        this.subtotalAPI = SubtotalAPI.getInstance();
        this.preferencesHelper = preferencesHelper;
    }

    @Override
    public void getOutcomeList(
            String search, Integer pageNum, Integer pageSize, OutcomesListFilter filter,
            final OutcomeListContract.OnGetOutcomeListListener listener) {
        // The literal 100 comes right after pageSize here but last in getListOrders, so each
        // call's argument order must match its own API method. Both filter dates use the
        // year-month-day pattern.
        subtotalAPI.outcome.getListOutcomes(
                this.preferencesHelper.getOwnerID(),
                search, pageNum, pageSize, 100,
                filter.getPosListString(),
                filter.getClientTypeString(),
                filter.getLegalString(),
                filter.getDateFrom("yyyy-MM-dd"),
                filter.getDateTo("yyyy-MM-dd")
        ).enqueue(new Callback<OutcomeListResponse>() {
            @Override
            public void onResponse(
                    final Call<OutcomeListResponse> call,
                    final Response<OutcomeListResponse> response) {
                // Success needs both a successful HTTP status and a non-null body; a successful
                // status with no body is reported as a failure.
                if (response.isSuccessful()) {
                    OutcomeListResponse responseBody = response.body();
                    if (responseBody != null) {
                        List<OutcomeListItem> data = responseBody.outcomes;
                        listener.onGetOutcomeListSuccess(data);
                    } else {
                        listener.onGetOutcomeListFailure(R.string.unknown_error);
                    }
                } else {
                    listener.onGetOutcomeListFailure(R.string.unknown_error);
                }
            }

            @Override
            public void onFailure(Call<OutcomeListResponse> call, Throwable t) {
                // The stack trace is only printed, and the listener gets the generic unknown_error
                // resource without the cause.
                t.printStackTrace();
                listener.onGetOutcomeListFailure(R.string.unknown_error);
            }
        });
    }

    /**
     * Same request flow and result handling as getOutcomeList, against the orders endpoint.
     */
    @Override
    public void getOrderList(String search, Integer pageNum, Integer pageSize, OutcomesListFilter filter, OutcomeListContract.OnGetOutcomeListListener listener) {
        subtotalAPI.outcome.getListOrders(
                this.preferencesHelper.getOwnerID(),
                search, pageNum, pageSize,
                filter.getPosListString(),
                filter.getClientTypeString(),
                filter.getLegalString(),
                filter.getDateFrom("yyyy-MM-dd"),
                filter.getDateTo("yyyy-MM-dd"),
                100
        ).enqueue(new Callback<OutcomeListResponse>() {
            @Override
            public void onResponse(
                    final Call<OutcomeListResponse> call,
                    final Response<OutcomeListResponse> response) {
                if (response.isSuccessful()) {
                    OutcomeListResponse responseBody = response.body();
                    if (responseBody != null) {
                        List<OutcomeListItem> data = responseBody.outcomes;
                        listener.onGetOutcomeListSuccess(data);
                    } else {
                        listener.onGetOutcomeListFailure(R.string.unknown_error);
                    }
                } else {
                    listener.onGetOutcomeListFailure(R.string.unknown_error);
                }
            }

            @Override
            public void onFailure(Call<OutcomeListResponse> call, Throwable t) {
                t.printStackTrace();
                listener.onGetOutcomeListFailure(R.string.unknown_error);
            }
        });
    }
}
