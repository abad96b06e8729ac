/*
 * Card-wait screen for a payment flow: it formats the amount and operation type from an IPayment,
 * runs the waiting animations and offers a stop button behind a confirmation dialog. The host
 * forwards terminal progress through onStateChanged, which switches between a progress spinner and
 * the card prompt. It forwards the outcome through onTransactionResult, which shows an approved or
 * declined icon. A confirmed cancel is remembered in isCanceled, so cancelCardReading is sent
 * again whenever the reader later reports a card-reading state. The IPayment must be set, by
 * constructor or onAttach, before onViewCreated runs.
 */
package com.elnodex.smartskyposlib.ui;

import android.animation.LayoutTransition;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.elnodex.smartskyposlib.R;
import com.elnodex.smartskyposlib.State;
import com.elnodex.smartskyposlib.TransactionResult;

import java.text.NumberFormat;
import java.util.Currency;

/**
 * Screen shown while waiting for a card. All transaction data and the cancel action come from the
 * IPayment passed to the constructor, or from the host activity when it is recreated.
 */
public class SkyCardWaitFragment extends Fragment {

    ViewGroup clPos;
    ProgressBar progressBar;
    ImageView ivResult;
    View ivWaitCard;
    TextView tvStatus;
    TextView tvAmount;
    TextView tvType;
    Button ibStop;

    /**
     * Supplies transaction parameters, the operation type and the cancel action; it must be
     * non-null by the time onViewCreated runs.
     */
    IPayment iPaymentActivity;

    public SkyCardWaitFragment() {
    }

    public SkyCardWaitFragment(IPayment iPaymentActivity) {
        this.iPaymentActivity = iPaymentActivity;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // A value passed to the constructor takes priority; the context is used only when none was
        // given and it implements IPayment, otherwise the field stays null.
        if (iPaymentActivity == null && context instanceof IPayment) {
            iPaymentActivity = (IPayment) context;
        }
    }

    /**
     * Holds the dialog built on the latest stop-button tap, so onStateChanged can dismiss it once
     * the terminal moves past card reading.
     */
    AlertDialog cancelCardReadingAlert = null;
    /**
     * Set by the dialog's positive button and never cleared in this class; volatile makes the
     * write visible to reads on other threads.
     */
    volatile boolean isCanceled = false;

    /**
     * Linear search over every currency the JVM knows for one whose ISO numeric code equals i. An
     * unmatched code throws instead of returning null. Currency.getNumericCode needs API 24, which
     * is why onViewCreated checks the SDK level before calling this.
     */
    public static Currency getCurrencyInstance(int i) {
        for (Currency currency : java.util.Currency.getAvailableCurrencies()) {
            if (currency.getNumericCode() == i) {
                return currency;
            }
        }
        throw new IllegalArgumentException("Currency with numeric code " + i + " not found");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.elnodex_fragment_card_wait, container, false);

        clPos = view.findViewById(R.id.elnodexClPos2);
        progressBar = view.findViewById(R.id.elnodexProgressBar2);
        ivResult = view.findViewById(R.id.elnodexIvResult2);
        ivWaitCard = view.findViewById(R.id.elnodexGroupTerminalWaitCard);
        tvStatus = view.findViewById(R.id.elnodexTvStatus2);
        tvAmount = view.findViewById(R.id.elnodexTvAmount2);
        tvType = view.findViewById(R.id.elnodexTvType2);
        ibStop = view.findViewById(R.id.elnodexIbStop2);

        return view;
    }

    @Override
    public void onViewCreated(
            @NonNull View view,
            @Nullable Bundle savedInstanceState
    ) {
        super.onViewCreated(view, savedInstanceState);
        ViewCompat.setTransitionName(clPos, "clPos");

        NumberFormat instance = NumberFormat.getCurrencyInstance();
        String displayCurrencyCode = iPaymentActivity.getTransactionParams().getCurrencyCode();
        // The currency code arrives as a numeric string: for example, "978" is parsed to 978 and
        // matched against getNumericCode(). A non-numeric string makes Integer.parseInt throw
        // NumberFormatException.
        if (displayCurrencyCode != null && Build.VERSION.SDK_INT >= 24) {
            instance.setCurrency((getCurrencyInstance(Integer.parseInt(displayCurrencyCode))));
        } else {
            // Without a code, the fallback is numeric code 643 on API 24 and above, or the
            // alphabetic code "RUB" below it. Below API 24 a supplied code is ignored as well,
            // since the numeric lookup is unavailable there.
            if (Build.VERSION.SDK_INT >= 24) {
                instance.setCurrency(getCurrencyInstance(643));
            } else {
                instance.setCurrency(java.util.Currency.getInstance("RUB"));
            }
        }
        tvAmount.setText(instance.format(iPaymentActivity.getTransactionParams().getAmount()));

        progressBar.setVisibility(View.GONE);
        ivWaitCard.setVisibility(View.VISIBLE);
        Drawable top = ((ImageView) view.findViewById(R.id.elnodexIvArrowTop)).getDrawable();
        if (top instanceof Animatable) {
            ((Animatable) top).start();
        }
        Drawable drawable = ((ImageView) view.findViewById(R.id.elnodexIvTerminal)).getDrawable();
        if (drawable instanceof Animatable) {
            ((Animatable) drawable).start();
        }
        ibStop.setVisibility(View.VISIBLE);
        // Type strings other than these five leave tvType with whatever the layout defines.
        switch (iPaymentActivity.getType()) {
            case "payment":
                tvType.setText(R.string.elnodex_type_payment);
                break;
            case "refund":
                tvType.setText(R.string.elnodex_type_refund);
                break;
            case "cancel":
                tvType.setText(R.string.elnodex_type_cancel);
                break;
            case "preAuth":
                tvType.setText(R.string.elnodex_type_pre_auth);
                break;
            case "preAuthConfirm":
                tvType.setText(R.string.elnodex_type_pre_auth_confirm);
                break;
        }
        ibStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on each tap and replaces the previous reference, so only
                // the newest one can be dismissed from onStateChanged.
                cancelCardReadingAlert = new MaterialAlertDialogBuilder(requireContext())
                        .setTitle(R.string.elnodex_dialog_cancel_title)
                        .setMessage(R.string.elnodex_dialog_cancel_message)
                        .setPositiveButton(R.string.elnodex_dialog_cancel_positive, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                isCanceled = true;
                                iPaymentActivity.cancelCardReading();
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton(R.string.elnodex_dialog_cancel_negative, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        }).create();
                cancelCardReadingAlert.show();
            }
        });
    }

    public void onStateChanged(int code, String status) {
        // Updates that arrive while the fragment is not resumed are dropped entirely, status text
        // included; only the next call after resuming changes the screen.
        if(!isResumed()) return;
        // Terminal-busy states show the spinner and hide the prompt and stop button. Any open
        // cancel dialog is closed as well, since the stop button is no longer available in these
        // states.
        if (code == State.CONNECTING.getCode()
                || code == State.DATA_EXCHANGE.getCode()
                || code == State.PIN_CODE_ENTERING.getCode()
        ) {
            progressBar.setVisibility(View.VISIBLE);
            ivResult.setVisibility(View.GONE);
            ivWaitCard.setVisibility(View.GONE);
            ibStop.setVisibility(View.GONE);
            if(cancelCardReadingAlert !=null) cancelCardReadingAlert.dismiss();
        } else if (code == State.CARD_READING.getCode()
                || code == State.USE_CHIP_READER.getCode()
                || code == State.PRESENT_CARD_AGAIN.getCode()
                || code == State.USE_OTHER_INTERFACE.getCode()
        ) {
            progressBar.setVisibility(View.GONE);
            ivWaitCard.setVisibility(View.VISIBLE);
            ivResult.setVisibility(View.GONE);
            ibStop.setVisibility(View.VISIBLE);
            // Card-reading states bring back the prompt and stop button. If the user has already
            // confirmed a cancel, the request is sent again each time one of these states arrives.
            if(isCanceled) iPaymentActivity.cancelCardReading();
        }
        tvStatus.setText(status);
    }

    public void onTransactionResult(TransactionResult transaction) {
        progressBar.setVisibility(View.GONE);
        // The appearing animation is disabled while the result icon is swapped in and then
        // re-enabled, so the icon shows at once and only its own drawable animation plays.
        LayoutTransition lt = clPos.getLayoutTransition();
        lt.disableTransitionType(LayoutTransition.APPEARING);
        // Approval requires the response code to be exactly "00". Otherwise the declined icon
        // appears only when getCode() is 0; any other code leaves status text and icons unchanged,
        // with just the spinner hidden.
        if ("00".equals(transaction.getRc())) {
            ivResult.setImageResource(R.drawable.elnodex_anim_ok_24);
            tvStatus.setText(R.string.elnodex_status_approved);
            ivResult.setVisibility(View.VISIBLE);
            ivWaitCard.setVisibility(View.GONE);
        } else if (transaction.getCode() == 0) {
            ivResult.setImageResource(R.drawable.elnodex_anim_fail_24);
            tvStatus.setText(R.string.elnodex_status_declined);
            ivResult.setVisibility(View.VISIBLE);
            ivWaitCard.setVisibility(View.GONE);
        }
        lt.enableTransitionType(LayoutTransition.APPEARING);
        Drawable drawable = ivResult.getDrawable();
        if (drawable instanceof Animatable) {
            ((Animatable) drawable).start();
        }
    }
}
