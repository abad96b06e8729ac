/*
 * Drives paging for the outcome and order lists. The first-page methods reset pageNum to 1 and
 * show the loader, and their results come back to this presenter's own listener methods, which
 * replace the list or show the empty state. The next-page methods advance pageNum and pass a
 * one-off listener that appends results and turns off infinite scroll when a page comes back
 * shorter than the page size. Outcomes and orders share one counter, so reloading either one
 * restarts paging.
 */
package ru.syvario.android.cashbox.gui.views.outcomes;

import java.util.List;

import ru.syvario.android.cashbox.gui.core.entities.OutcomeListItem;
import ru.syvario.android.cashbox.gui.dialogs.outcome_list_filter.OutcomesListFilter;

public class OutcomeListPresenter implements
        OutcomeListContract.Presenter,
        OutcomeListContract.OnGetOutcomeListListener {

    private OutcomeListContract.View view;
    private OutcomeListContract.Interactor interactor;
    /**
     * One-based number of the last requested page.
     */
    private int pageNum = 1;

    OutcomeListPresenter(OutcomeListContract.View view, OutcomeListContract.Interactor interactor) {
        this.view = view;
        this.interactor = interactor;
    }

    @Override
    public void getOutcomes(String search, OutcomesListFilter filter) {
        pageNum = 1;
        this.view.showLoader();
        interactor.getOutcomeList(search, pageNum, view.getPageSize(), filter, this);
    }

    @Override
    public void getNextPageOutcomes(String search, OutcomesListFilter filter) {
        // The page this call advanced to is kept for the failure check. For example, after the
        // first page pageNum is 1 and this call makes it 2; if the request fails while pageNum is
        // still 2, it drops back to 1 so the next scroll asks for page 2 again.
        final int page = ++pageNum;
        Integer pageSize = view.getPageSize();
        interactor.getOutcomeList(search, pageNum, pageSize, filter,  new OutcomeListContract.OnGetOutcomeListListener() {
            @Override
            public void onGetOutcomeListSuccess(List<OutcomeListItem> outcomes) {
                view.addOutcomesToList(outcomes);
                // With a page size of 20, a page of 13 items ends scrolling. A full page of 20
                // keeps it on, so the last page is only found when a following page comes back
                // short or empty.
                if(outcomes.size() < pageSize){
                    view.disableInfinityScroll();
                }
            }

            @Override
            public void onGetOutcomeListFailure(Integer stringResourceID) {
                view.hideLoader();
                // Only the page this call advanced to is given back, not one a reload set since.
                if (pageNum == page) pageNum--;
                view.showError();
            }
        });
    }

    @Override
    public void getOrders(String search, OutcomesListFilter filter) {
        pageNum = 1;
        this.view.showLoader();
        interactor.getOrderList(search, pageNum, view.getPageSize(), filter, this);
    }

    @Override
    public void getNextPageOrders(String search, OutcomesListFilter filter) {
        final int page = ++pageNum;
        Integer pageSize = view.getPageSize();
        // The request reads the page size again, but the last-page check compares against the
        // value read just before.
        interactor.getOrderList(search, pageNum, view.getPageSize(), filter,  new OutcomeListContract.OnGetOutcomeListListener() {
            @Override
            public void onGetOutcomeListSuccess(List<OutcomeListItem> outcomes) {
                view.addOutcomesToList(outcomes);
                if(outcomes.size() < pageSize){
                    view.disableInfinityScroll();
                }
            }

            @Override
            public void onGetOutcomeListFailure(Integer stringResourceID) {
                view.hideLoader();
                // Only the page this call advanced to is given back, not one a reload set since.
                if (pageNum == page) pageNum--;
                view.showError();
            }
        });
    }

    @Override
    public void onGetOutcomeListSuccess(List<OutcomeListItem> outcomes) {
        this.view.hideLoader();
        // An empty first page shows the empty state instead of setting an empty list.
        if (outcomes.size() > 0) {
            this.view.setOutcomeList(outcomes);
        } else {
            this.view.showEmptyList();
        }
    }

    @Override
    public void onGetOutcomeListFailure(Integer stringResourceID) {
        this.view.hideLoader();
        this.view.showError();
    }
}
