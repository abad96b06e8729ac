/*
 * Screen for refunding an earlier sale. It receives the original outcome and a prepared return
 * request as intent extras, shows the refund sum and the cash and card split, and lets the cashier
 * start the refund. The presenter gets these extras, two interactors and the stored POS id, and
 * after takeView it drives the screen through the public set, show and hide methods. While a
 * refund runs, a bottom sheet covers the screen and touches are blocked. The two flags
 * refundInProgress and refundIsSuccess decide what back navigation does, and onDestroy detaches
 * the view from the presenter.
 */
package ru.syvario.android.cashbox.gui.views.return_payment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.util.Objects;

import kotlin.Unit;

import ru.syvario.android.cashbox.gui.BaseActivity;
import ru.syvario.android.cashbox.gui.MainActivity;
import ru.syvario.android.cashbox.gui.R;
import ru.syvario.android.cashbox.gui.core.SharedPreferencesHelper;
import ru.syvario.android.cashbox.gui.core.api.subtotal.requests.ReturnCreateRequest;
import ru.syvario.android.cashbox.gui.core.api.subtotal.responses.outcome.OutcomeResponse;
import ru.syvario.android.cashbox.gui.core.entities.Money;
import ru.syvario.android.cashbox.gui.core.entities.outcome.PaymentType;
import ru.syvario.android.cashbox.gui.databinding.ActivityReturnPaymentBinding;
import ru.syvario.android.cashbox.gui.dialogs.ShiftExpiredDialog;
import ru.syvario.android.cashbox.gui.utils.NumberHelper;
import ru.syvario.android.cashbox.gui.view_models.AcquiringViewModel;
import ru.syvario.android.cashbox.gui.views.finish_payment.PaymentInteractor;

public class ReturnPaymentActivity extends BaseActivity {

    /**
     * Intent extra keys; both values are read in onCreate with getParcelableExtra, so callers must
     * put Parcelable objects under them.
     */
    public final static String ARG_OUTCOME = "outcome";
    public final static String ARG_RETURN = "returnCreateBody";

    ReturnPaymentPresenter presenter;

    private ActivityReturnPaymentBinding binding;
    /**
     * Set true only in showCompletedReturn and reset by both error paths; while true, back starts
     * a new sale instead of returning.
     */
    private boolean refundIsSuccess = false;
    /**
     * Tracks the window's FLAG_NOT_TOUCHABLE state; while true, back and up do nothing.
     */
    private boolean refundInProgress = false;
    BottomSheetBehavior finishReturnBottomSheetBehavior;
    ReturnCreateRequest returnCreateRequest;
    OutcomeResponse outcomeResponse;
    /**
     * Shared singleton; its acquiring status text is observed in initListeners and shown inside
     * the progress sheet.
     */
    private AcquiringViewModel acquiringViewModel = AcquiringViewModel.INSTANCE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ActivityReturnPaymentBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // The click listeners read presenter only when tapped, so registering them before the
        // presenter exists is harmless.
        initListeners();

        setTitle(getString(R.string.payment_return_title));
        ActionBar supportActionBar = getSupportActionBar();
        // Fails fast if the theme provides no action bar.
        Objects.requireNonNull(supportActionBar).setDisplayHomeAsUpEnabled(true);

        outcomeResponse = getIntent().getParcelableExtra(ARG_OUTCOME);
        returnCreateRequest = getIntent().getParcelableExtra(ARG_RETURN);
        SharedPreferencesHelper preferencesHelper = new SharedPreferencesHelper(getApplicationContext());
        presenter = new ReturnPaymentPresenter(
                new ReturnPaymentInteractor(preferencesHelper),
                new PaymentInteractor(),
                preferencesHelper.getCurrentPosId(),
                preferencesHelper,
                outcomeResponse,
                returnCreateRequest
        );
        presenter.takeView(this);
        this.presenter.init();

        // The sheet starts hidden and showLoader expands it. Any drag is snapped back to expanded,
        // so the cashier cannot pull the progress sheet away.
        finishReturnBottomSheetBehavior = BottomSheetBehavior.from(binding.progressLayout.finishReturnLayout);
        finishReturnBottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        finishReturnBottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                    finishReturnBottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                }
            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {

            }
        });

        // Both callbacks send the full text, so each edit sets the same comment twice and the last
        // value wins.
        binding.commentText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                presenter.setComment(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                presenter.setComment(s.toString());
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.presenter.releaseView();
    }

    private void initListeners() {
        acquiringViewModel.getAcquiringStatus().observe(this, s -> binding.progressLayout.acquiringStatus.setText(s));

        // The sum fields act as buttons. Tapping one asks the presenter to switch payment to that
        // method; their text changes only through setCashSum, setCardSum and the clear methods.
        binding.edittextCashInput.setOnClickListener(it -> presenter.setCashPayment());
        binding.edittextCardInput.setOnClickListener(it -> presenter.setCardPayment());
        // Disabled at once to prevent double submits; only showError and showShiftExpiredDialog
        // enable it again, so after a successful refund it stays disabled.
        binding.makeReturnButton.setOnClickListener(it -> {
            binding.makeReturnButton.setEnabled(false);
            presenter.makeReturn();
        });
        binding.progressLayout.finishReturnButton.setOnClickListener((view)-> startNewSale());
    }

    public void setCashSum(Money sum) {
        binding.edittextCashInput.setText(NumberHelper.formatPrice(sum));
    }

    public void setCardSum(Money sum) {
        binding.edittextCardInput.setText(NumberHelper.formatPrice(sum));
    }

    public void clearCashSum() {
        binding.edittextCashInput.getText().clear();
    }

    public void clearCardSum() {
        binding.edittextCardInput.getText().clear();
    }

    public void setReturnSum(Money sum) {
        binding.returnSumLabel.setText(NumberHelper.formatPrice(sum));
    }

    /**
     * Hides the up arrow, expands the progress sheet and blocks touches. The callers must later
     * call hideLoader, showCompletedReturn or enableUserInteraction to give input back.
     */
    public void showLoader() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        setTitle(getString(R.string.making_return));
        finishReturnBottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        disableUserInteraction();
    }

    public void hideLoader() {
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        finishReturnBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        enableUserInteraction();
    }

    public void showAcquiringStatus() {
        binding.progressLayout.acquiringStatus.setVisibility(View.VISIBLE);
    }

    public void hideAcquiringStatus() {
        binding.progressLayout.acquiringStatus.setVisibility(View.GONE);
    }

    public void disableUserInteraction() {
        refundInProgress = true;
        // Passing the same value as both flags and mask turns on only FLAG_NOT_TOUCHABLE and
        // leaves the other window flags alone.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    public void enableUserInteraction() {
        refundInProgress = false;
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    /**
     * Swaps the spinner for the result panel and shows the sum computed from the original total
     * cost and total paid. It marks success so back leads to a new sale, and allows touches again
     * so the finish button can be tapped; the up arrow stays hidden.
     */
    public void showCompletedReturn() {
        binding.progressLayout.returnProgressLoader.setVisibility(View.GONE);
        binding.progressLayout.returnProgressResult.setVisibility(View.VISIBLE);
        binding.progressLayout.returnProgressReturnSum.setText(NumberHelper.formatPrice(returnCreateRequest.getSumOnReturn(outcomeResponse.getTotalCost(), outcomeResponse.getTotalPaymentsSum())));
        setTitle(R.string.maked_return);
        refundIsSuccess = true;
        enableUserInteraction();
    }

    /**
     * Inserts the method name into the warning string. Codes other than CARD, CASH and MIXED leave
     * the warning as it was, and payMethod must not be null because equals is called on it.
     */
    public void showPaymentMethodAlarm(Integer payMethod) {
        if (payMethod.equals(PaymentType.CARD.value)) {
            binding.differentPaymentWarning.setText(getString(R.string.different_payment_alert, "ПО КАРТЕ"));
            binding.differentPaymentWarning.setVisibility(View.VISIBLE);
        } else if (payMethod.equals(PaymentType.CASH.value)) {
            binding.differentPaymentWarning.setText(getString(R.string.different_payment_alert, "НАЛИЧНЫМИ"));
            binding.differentPaymentWarning.setVisibility(View.VISIBLE);
        } else if (payMethod.equals(PaymentType.MIXED.value)) {
            binding.differentPaymentWarning.setText(getString(R.string.different_payment_alert, "СМЕШАННЫМ"));
            binding.differentPaymentWarning.setVisibility(View.VISIBLE);
        }
    }

    public void hidePaymentMethodAlarm() {
        binding.differentPaymentWarning.setVisibility(View.GONE);
    }

    /**
     * Clears the success flag and re-enables the return button so the cashier can retry after
     * closing the dialog.
     */
    public void showError(String error) {
        refundIsSuccess = false;
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(error)
                .setTitle(R.string.error);

        final AlertDialog dialog = builder.create();
        dialog.show();
        binding.makeReturnButton.setEnabled(true);
    }

    public void showError(int resID) {
        showError(getString(resID));
    }

    /**
     * CLEAR_TASK together with NEW_TASK drops the whole back stack, so MainActivity starts as the
     * only activity in a fresh task.
     */
    private void startNewSale() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Three cases: a refund in progress ignores back, an unfinished refund goes back normally, and
     * a completed refund starts a new sale.
     */
    @Override
    public void onBackPressed() {
        if (!refundInProgress) {
            if (!refundIsSuccess) {
                super.onBackPressed();
            } else {
                startNewSale();
            }
        }
    }

    /**
     * Confirming calls presenter.continueReturn. The lambda returns Unit.INSTANCE because the
     * dialog takes a Kotlin function, and the button is re-enabled for another attempt.
     */
    public void showShiftExpiredDialog() {
        refundIsSuccess = false;
        ShiftExpiredDialog.getInstance(() -> {
            presenter.continueReturn();
            return Unit.INSTANCE;
        }).show(getSupportFragmentManager(), "shift_expired_tag");
        binding.makeReturnButton.setEnabled(true);
    }
}
