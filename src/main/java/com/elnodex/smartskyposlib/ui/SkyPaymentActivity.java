/*
 * Payment screen built directly into a PaymentActivity subclass. It shows the amount, operation
 * type, a progress spinner, a wait-card image and a stop button. Terminal and currency choices are
 * made automatically by taking the first entry of each offered list. State callbacks toggle
 * between the spinner and the card prompt, and the result callback switches to an approved or
 * declined icon on the UI thread.
 */
package com.elnodex.smartskyposlib.ui;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.transition.TransitionManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.graphics.drawable.DrawableCompat;

import com.elnodex.smartskyposlib.Currency;
import com.elnodex.smartskyposlib.R;
import com.elnodex.smartskyposlib.State;
import com.elnodex.smartskyposlib.Terminal;
import com.elnodex.smartskyposlib.TransactionResult;

import java.util.ArrayList;

public class SkyPaymentActivity extends PaymentActivity {
    ViewGroup clPos;
    ProgressBar progressBar;
    ImageView ivResult;
    TextView tvStatus;
    ImageView ivWaitCard;
    TextView tvAmount;
    TextView tvType;
    ImageButton ibStop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Enables vector drawables from resources on older API levels before the layout is
        // inflated.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        setContentView(R.layout.elnodex_activity_pos_dialogs);
        clPos = findViewById(R.id.elnodexClPos);
        progressBar = findViewById(R.id.elnodexProgressBar);
        DrawableCompat.setTint(progressBar.getIndeterminateDrawable(), Color.BLUE);
        ivResult = findViewById(R.id.elnodexIvResult);
        ivWaitCard = findViewById(R.id.elnodexIvWaitCard);
        tvStatus = findViewById(R.id.elnodexTvStatus);
        tvAmount = findViewById(R.id.elnodexTvAmount);
        tvType = findViewById(R.id.elnodexTvType);
        ibStop = findViewById(R.id.elnodexIbStop);
        // The amount is formatted through the elnodex_amount string resource, not through a
        // currency formatter.
        tvAmount.setText(getString(R.string.elnodex_amount, getTransactionParams().getAmount()));
        progressBar.setVisibility(View.INVISIBLE);
        ivWaitCard.setVisibility(View.VISIBLE);
        ibStop.setVisibility(View.VISIBLE);
        // Only three types are mapped here; any other type, such as preAuth, leaves tvType as the
        // layout defines it.
        switch (getType()) {
            case "payment":
                tvType.setText(R.string.elnodex_type_payment);
                break;
            case "refund":
                tvType.setText(R.string.elnodex_type_refund);
                break;
            case "cancel":
                tvType.setText(R.string.elnodex_type_cancel);
                break;
        }
        ibStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stop button calls cancelCardReading at once, with no confirmation dialog.
                cancelCardReading();
            }
        });
    }

    @Override
    public void onTerminalSelect(ArrayList<Terminal> list) {
        // Picks the first entry without asking the user; an empty list makes get(0) throw
        // IndexOutOfBoundsException.
        selectTerminal(list.get(0));
    }

    @Override
    public void onCurrencySelect(ArrayList<Currency> list) {
        selectCurrency(list.get(0));
    }

    @Override
    public void onStateChanged(int code, String status) {
        // Uses the same state groups as SkyCardWaitFragment, but hides views with INVISIBLE so
        // they keep their layout space; only the stop button is removed with GONE.
        if (code == State.CONNECTING.getCode()
                || code == State.DATA_EXCHANGE.getCode()
                || code == State.PIN_CODE_ENTERING.getCode()
        ) {
            progressBar.setVisibility(View.VISIBLE);
            ivResult.setVisibility(View.INVISIBLE);
            ivWaitCard.setVisibility(View.INVISIBLE);
            ibStop.setVisibility(View.GONE);
        } else if (code == State.CARD_READING.getCode()
                || code == State.USE_CHIP_READER.getCode()
                || code == State.PRESENT_CARD_AGAIN.getCode()
                || code == State.USE_OTHER_INTERFACE.getCode()
        ) {
            progressBar.setVisibility(View.INVISIBLE);
            ivWaitCard.setVisibility(View.VISIBLE);
            ivResult.setVisibility(View.INVISIBLE);
            ibStop.setVisibility(View.VISIBLE);
        }
        tvStatus.setText(status);
    }

    @Override
    public void onTransactionStarted() {

    }

    @Override
    public void onTransactionResult(TransactionResult transaction) {
        // View changes are posted to the UI thread so this callback can be invoked from any
        // thread. On KitKat and newer, a delayed transition animates the swap.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    TransitionManager.beginDelayedTransition(clPos);
                }
                progressBar.setVisibility(View.INVISIBLE);
                // Any response code other than "00" counts as declined here, whatever getCode()
                // returns.
                if ("00".equals(transaction.getRc())) {
                    ivResult.setImageResource(R.drawable.elnodex_baseline_check_circle_outline_24);
                    tvStatus.setText(R.string.elnodex_status_approved);
                } else {
                    ivResult.setImageResource(R.drawable.elnodex_baseline_cancel_24);
                    tvStatus.setText(R.string.elnodex_status_declined);
                }
                ivWaitCard.setVisibility(View.INVISIBLE);
                ivResult.setVisibility(View.VISIBLE);
            }
        });
        // After the UI update is posted, the calling thread is held for 3000 ms when getCode() is
        // 0, which delays the return from this callback.
        if (transaction.getCode() == 0) SystemClock.sleep(3000);
    }
}
