/*
 * Turns a loaded sale document into view state. getOutcome starts the load. onGetOutcomeSuccess
 * stores the response and closes the screen if there is no document. Otherwise it pushes the
 * document, sums, goods, partner, payments and the state of each action control to the view, then
 * hides the progress bar. initOrder, applyMoney, carryOut and makeReturn all read the stored
 * response. They may only be called after a load that delivered a document, or they hit a null.
 */
package ru.syvario.android.cashbox.gui.views.outcome;

import java.util.List;

import ru.syvario.android.cashbox.gui.core.SharedPreferencesHelper;
import ru.syvario.android.cashbox.gui.core.api.subtotal.requests.Sale;
import ru.syvario.android.cashbox.gui.core.api.subtotal.responses.outcome.OutcomeResponse;
import ru.syvario.android.cashbox.gui.core.entities.Client;
import ru.syvario.android.cashbox.gui.core.entities.Money;
import ru.syvario.android.cashbox.gui.core.entities.Outcome;
import ru.syvario.android.cashbox.gui.core.entities.Payment;
import ru.syvario.android.cashbox.gui.core.entities.outcome.SaleCart;
import ru.syvario.android.cashbox.gui.core.entities.outcome.SaleCartKt;
import ru.syvario.android.cashbox.gui.core.entities.outcome.SaleDiscount;
import ru.syvario.android.cashbox.gui.core.entities.outcome.SalePosition;

public class OutcomeDetailPresenter implements OutcomeDetailContract.OnGetOutcomeListener {
    private OutcomeResponse outcomeResponse;
    private OutcomeDetailContract.View view;
    private OutcomeDetailContract.Interactor interactor;

    OutcomeDetailPresenter(OutcomeDetailContract.View view, OutcomeDetailContract.Interactor interactor) {
        this.view = view;
        this.interactor = interactor;
    }

    void getOutcome(Long outcomeID) {
        interactor.getOutcome(outcomeID, this);
    }

    public void setOutcome(OutcomeResponse outcomeResponse) {
        // The null check covers only getNotSynced. The lines after it call getDocument() unguarded
        // and rely on onGetOutcomeSuccess returning early when the document is null.
        if (outcomeResponse.getDocument() != null && outcomeResponse.getDocument().getNotSynced()) {
            view.showIsNotSyncedLabel();
        }
        view.setOutcome(outcomeResponse.getDocument());
        view.setDiscount(outcomeResponse.getDocument().getDiscount());
        view.setInfo(outcomeResponse.getDocument());
        checkCanReturn(outcomeResponse);
    }

    private void setGoodList(List<SalePosition> goodsList) {
        calcInvoiceSum(goodsList);
        view.setGoodsList(goodsList);
    }

    /**
     * Only the first partner's name is shown. A null or empty list leaves the partner name
     * untouched.
     */
    private void setPartners(List<Client> partners) {
        if (partners != null && !partners.isEmpty())
            view.setPartnerName(partners.get(0).getName());
    }

    private void setPayments(List<Payment> payments) {
        view.setPayments(payments);
    }

    /**
     * Adds each position's total price, starting from Money.ZERO. Positions totalling 100 and 50
     * give 150, and an empty list gives zero. A null list throws at the loop.
     */
    private void calcInvoiceSum(List<SalePosition> goodsList) {
        Money total = Money.ZERO;
        for (SalePosition deal : goodsList)
            total = total.add(deal.getTotalPrice());
        view.setInvoiceSum(total);
    }

    /**
     * Uses the returns sum stored on the document rather than recomputing it from the positions.
     */
    public void setReturnSum(Outcome outcome){
        Money returnSum = outcome.getReturnsSum();
        view.setReturnSum(returnSum);
    }

    /**
     * Return is offered only when something was paid. A total payments sum above zero shows the
     * button; zero or less hides it.
     */
    private void checkCanReturn(OutcomeResponse response) {
        if (response.getTotalPaymentsSum().compareTo(Money.ZERO) > 0) {
            view.showMakeReturnButton();
        } else
            view.hideMakeReturnButton();
    }

    /**
     * Builds an editable basket from the loaded document. The sale is marked as an update and its
     * payments are dropped. Its discount is replaced by a copy with the same value, type and
     * dynamic flag but the last flag set to true. The sale is then converted to a cart using the
     * rounding mode stored in preferences.
     */
    void initOrder() {
        Sale saleDocument = outcomeResponse.toSaleDocument();
        saleDocument.getSaleData().setAction("update");
        saleDocument.setPaymentData(null); // очищаем платежи
        SaleDiscount discount = saleDocument.getDiscount();
        SaleDiscount viewRoundedDiscount = discount.copy(discount.value(), discount.getType(), discount.getDynamic(),true);
        saleDocument.getSaleData().setDiscount(viewRoundedDiscount);
        SaleCart basket = SaleCartKt.toSaleCart(saleDocument, SharedPreferencesHelper.getInstance().getRoundingMoneyMode());
        view.redirectToBasket(basket);
    }

    void applyMoney() {
        view.applyMoney(outcomeResponse);
    }

    /**
     * An already carried-out document never reaches the view's carry-out flow; the call does
     * nothing then.
     */
    void carryOut() {
        if (!outcomeResponse.getDocument().isCarryOut()) {
            view.carryOut(outcomeResponse);
        }
    }

    void makeReturn() {
        view.makeReturn(outcomeResponse);
    }

    /**
     * Only orders get the numbered title and the edit button. For other documents nothing is
     * changed here.
     */
    private void checkIsOrder(OutcomeResponse outcomeResponse) {
        if (outcomeResponse.isOrder()) {
            view.showOrderTitle(outcomeResponse.getDocument().getDocNum());
            view.showEditOrderButton();
        }
    }

    /**
     * checkIsPaid and checkLeftToPaySum both key on isPaid. When it is true, neither the alert nor
     * the left-to-pay sum is set.
     */
    private void checkIsPaid(OutcomeResponse outcomeResponse) {
        if (!outcomeResponse.isPaid())
            view.showPaymentAlert();
    }

    /**
     * Apply-money is offered while the debt is strictly positive. A debt of zero or less hides it.
     */
    private void checkIsCanApplyMoney(OutcomeResponse outcomeResponse) {
        if (outcomeResponse.getDebt().compareTo(Money.ZERO) > 0)
            view.showApplyMoneyButton();
        else
            view.hideApplyMoneyButton();
    }

    /**
     * The button here and the alert in checkCarryOutStatus follow the same carry-out flag. Both
     * are hidden once the document is carried out and shown otherwise.
     */
    private void checkMakeCarryOut(OutcomeResponse outcomeResponse) {
        if (outcomeResponse.getDocument().isCarryOut())
            view.hideCarryOutButton();
        else
            view.showCarryOutButton();
    }

    private void checkLeftToPaySum(OutcomeResponse outcomeResponse) {
        if (!outcomeResponse.isPaid())
            view.setLeftToPaySum(outcomeResponse.getDebt());
    }

    private void checkCarryOutStatus(OutcomeResponse outcomeResponse) {
        if (outcomeResponse.getDocument().isCarryOut())
            view.hideCarryOutAlert();
        else
            view.showCarryOutAlert();
    }

    @Override
    public void onGetOutcomeSuccess(OutcomeResponse outcomeResponse) {
        this.outcomeResponse = outcomeResponse;
        // A response without a document is handled like a failed load and closes the screen,
        // though it has already been stored above.
        if (outcomeResponse.getDocument() == null) {
            view.closeActivity();
            return;
        }
        setOutcome(outcomeResponse);
        setReturnSum(outcomeResponse.getDocument());
        setGoodList(outcomeResponse.getPositions());
        setPartners(outcomeResponse.getPartners());
        setPayments(outcomeResponse.getPayments());
        checkLeftToPaySum(outcomeResponse);
        checkIsPaid(outcomeResponse);
        checkIsOrder(outcomeResponse);
        checkIsCanApplyMoney(outcomeResponse);
        checkMakeCarryOut(outcomeResponse);
        checkCarryOutStatus(outcomeResponse);
        // The progress bar is hidden only on this path. Both close paths leave it as it is.
        view.hideProgressBar();
    }

    @Override
    public void onGetOutcomeFailure() {
        view.closeActivity();
    }
}
