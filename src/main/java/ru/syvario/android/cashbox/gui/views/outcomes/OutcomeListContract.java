/*
 * Groups the interfaces of the outcome list screen. The Presenter asks for first or next pages of
 * outcomes or orders. The Interactor fetches them and reports back through
 * OnGetOutcomeListListener. The View shows the loader, list, error or empty state, and
 * OnOutcomeItemListClick carries row taps from the adapter.
 */
package ru.syvario.android.cashbox.gui.views.outcomes;

import java.util.List;

import ru.syvario.android.cashbox.gui.core.entities.OutcomeListItem;
import ru.syvario.android.cashbox.gui.dialogs.outcome_list_filter.OutcomesListFilter;

public interface OutcomeListContract {
    interface View {
        void showLoader();
        void hideLoader();

        void setOutcomeList(List<OutcomeListItem> outcomes);
        void addOutcomesToList(List<OutcomeListItem> outcomes);
        /**
         * Presenters send this as the request's page size and compare each next page's length
         * against it to find the last page.
         */
        Integer getPageSize();

        void disableInfinityScroll();

        void showError();
        void showEmptyList();
    }

    interface Interactor {
        void getOutcomeList(String search, Integer pageNum, Integer pageSize, OutcomesListFilter filter,
                            OnGetOutcomeListListener listener);
        void getOrderList(String search, Integer pageNum, Integer pageSize, OutcomesListFilter filter,
                          OnGetOutcomeListListener listener);
    }

    interface Presenter {
        void getOutcomes(String search, OutcomesListFilter filter);
        void getNextPageOutcomes(String search, OutcomesListFilter filter);
        void getOrders(String search, OutcomesListFilter filter);
        void getNextPageOrders(String search, OutcomesListFilter filter);
    }

    interface OnGetOutcomeListListener {
        void onGetOutcomeListSuccess(List<OutcomeListItem> outcomes);
        /**
         * A failure carries a string resource ID rather than an exception.
         */
        void onGetOutcomeListFailure(Integer stringResourceID);
    }

    interface OnOutcomeItemListClick {
        void onOutcomeClick(OutcomeListItem item);
    }
}
