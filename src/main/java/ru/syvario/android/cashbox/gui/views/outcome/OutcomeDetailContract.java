/*
 * Declares the roles for the sale-document detail screen. The view has setters for each part of a
 * document (goods, payments, sums, discount, partner, info) and show/hide toggles for the order,
 * return, carry-out and payment controls. An interactor loads one document by id. Callback
 * interfaces carry the load results back to the presenter.
 */
package ru.syvario.android.cashbox.gui.views.outcome;

import java.util.List;

import ru.syvario.android.cashbox.gui.core.api.subtotal.requests.Sale;
import ru.syvario.android.cashbox.gui.core.api.subtotal.responses.outcome.OutcomeResponse;
import ru.syvario.android.cashbox.gui.core.entities.Money;
import ru.syvario.android.cashbox.gui.core.entities.Outcome;
import ru.syvario.android.cashbox.gui.core.entities.Payment;
import ru.syvario.android.cashbox.gui.core.entities.outcome.SaleDiscount;
import ru.syvario.android.cashbox.gui.core.entities.outcome.SalePosition;

public interface OutcomeDetailContract {
    abstract interface View {
        void setOutcome(Outcome outcome);

        void showOrderTitle(String docNum);

        void showEditOrderButton();

        void setPartnerName(String partnerName);

        void showMakeReturnButton();

        void hideCarryOutButton();

        void hideMakeReturnButton();

        void showCarryOutButton();

        /**
         * Typed as Sale, so the SaleCart the presenter passes here must be a Sale subtype.
         */
        void redirectToBasket(Sale sale);

        /**
         * applyMoney, makeReturn and carryOut each receive the whole loaded response rather than a
         * single document or sum.
         */
        void applyMoney(OutcomeResponse outcomeResponse);

        void makeReturn(OutcomeResponse outcomeResponse);

        void carryOut(OutcomeResponse outcomeResponse);

        void showPaymentAlert();

        void hideApplyMoneyButton();

        void showApplyMoneyButton();

        void setLeftToPaySum(Money money);

        void setReturnSum(Money money);

        void hideCarryOutAlert();

        void showCarryOutAlert();

        void setPayments(List<Payment> payments);

        void closeActivity();

        void hideProgressBar();

        void setInvoiceSum(Money money);

        void showProgressBar();

        void setGoodsList(List<SalePosition> goodsList);

        void setDiscount(SaleDiscount discount);

        void setInfo(Outcome outcome);

        /**
         * The code is a boxed Integer, so callers may pass null.
         */
        void showError(Integer httpCode);

        void showIsNotSyncedLabel();
    }

    abstract interface Interactor {
        /**
         * Asynchronous: the document arrives through the listener, not as a return value.
         */
        void getOutcome(Long outcomeID, OutcomeDetailContract.OnGetOutcomeListener listener);
    }

    /**
     * Implemented by the presenter, which passes itself to the interactor on each load.
     */
    interface OnGetOutcomeListener {
        void onGetOutcomeSuccess(OutcomeResponse outcomeResponse);

        void onGetOutcomeFailure();
    }

    interface OnEditOutcomeListener {
        void onEditOutcomeSuccess(OutcomeResponse outcomeResponse);

        void onEditOutcomeFailure();
    }
}
