/*
 * Runs one card transaction against a bound remote payment service and hands its result back to
 * the launching activity. onCreate reads the operation type and TransactionParams from the launch
 * intent and binds the service. Once connected, onConnected polls the service state on a
 * background handler thread. onSspReady then decides whether the subclass must first pick a
 * terminal or a currency, and startPayment makes the remote call that matches the type. The
 * subclass supplies the UI through the IPayment callbacks. The volatile inProgress and isFinished
 * flags are shared by the handler, binder and UI threads, and they block back navigation and
 * finishing while a call runs.
 */
package com.elnodex.smartskyposlib.ui;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.SystemClock;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import com.elnodex.smartskyposlib.Currency;
import com.elnodex.smartskyposlib.ISmartSkyPos;
import com.elnodex.smartskyposlib.Operation;
import com.elnodex.smartskyposlib.State;
import com.elnodex.smartskyposlib.StateCallback;
import com.elnodex.smartskyposlib.Terminal;
import com.elnodex.smartskyposlib.TerminalData;
import com.elnodex.smartskyposlib.TransactionParams;
import com.elnodex.smartskyposlib.TransactionResult;

public abstract class PaymentActivity extends androidx.fragment.app.FragmentActivity implements IPayment {
    /**
     * True only while startPayment's remote call runs. It is written on the handler thread and
     * read on the UI thread, hence volatile.
     */
    private volatile boolean inProgress = false;
    /**
     * Set once a transaction has ended. It stops onSspReady from starting another and suppresses
     * forwarding of state callbacks.
     */
    private volatile boolean isFinished = false;
    private boolean bound = false;
    /**
     * Single background thread for the blocking remote calls and state polling, so the UI thread
     * never waits on the service. It is started in onCreate and quit in onDestroy.
     */
    private final HandlerThread handlerThread = new HandlerThread(PaymentActivity.class.getSimpleName() + "_handlerThread");
    private Handler handler;

    public final static String TYPE_KEY = "type";
    public final static String TYPE_PAYMENT = "payment";
    public final static String TYPE_CANCEL = "cancel";
    public final static String TYPE_REFUND = "refund";
    public final static String TYPE_PRE_AUTH = "preAuth";
    public final static String TYPE_PRE_AUTH_CONFIRM = "preAuthConfirm";

    public final static String PARAMS_KEY = "transactionParams";
    public final static String RESULT_KEY = "transactionResult";
    /**
     * Milliseconds onConnected keeps polling for READY or ERROR before giving up.
     */
    private final static int SSP_CONNECTION_TIMEOUT = 30000;
    private ISmartSkyPos smartSkyPos;
    private TransactionParams transactionParams;
    private String type = null;
    private static final String TAG = "PaymentActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The thread must be started before getLooper, which returns null for an unstarted
        // HandlerThread.
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
        Intent intent = getIntent();
        // Without an intent, type or params the activity ends with RESULT_CANCELED and never
        // binds.
        if (intent == null) {
            onFailed();
            return;
        }
        TransactionParams params = (TransactionParams) intent.getParcelableExtra(PARAMS_KEY);
        type = intent.getStringExtra(TYPE_KEY);
        if (type == null || params == null) {
            onFailed();
            return;
        }
        this.transactionParams = params;
        bindService();
    }

    private void bindService() {
        Log.i(TAG, "bindService");
        // setPackage makes the intent explicit, which bindService requires for service intents on
        // current Android versions.
        Intent intent = new Intent("com.elnodex.smartskypos.ISmartSkyPos");
        intent.setPackage("com.elnodex.smartskypos");
        bindService(intent, connection, BIND_AUTO_CREATE);
        // onDestroy relies on this flag to decide whether to unbind.
        bound = true;
    }

    /**
     * Runs on the handler thread. The callback is registered before polling so state changes
     * during the wait reach the UI. The state is re-read every 50 ms for up to 30000 ms, about 600
     * reads. READY or ERROR proceeds to onSspReady, while a timeout or RemoteException ends in
     * onSspConnectionError.
     */
    private void onConnected() {
        Log.i(TAG, "onConnected");
        try {
            smartSkyPos.registerStateCallback(callback);
            int state = smartSkyPos.getState();
            Log.i(TAG, "state " + state);
            long start = System.currentTimeMillis();
            while (System.currentTimeMillis() < start + SSP_CONNECTION_TIMEOUT) {
                if (state == State.READY.getCode()) {
                    onSspReady();
                    return;
                } else if (state == State.ERROR.getCode()) {
                    onSspReady();
                    return;
                } else {
                    SystemClock.sleep(50);
                    state = smartSkyPos.getState();
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        onSspConnectionError();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // The callback is unregistered while the binder is still held, before unbinding; the
            // handler thread is quit last.
            if (null != smartSkyPos) smartSkyPos.unregisterStateCallback(callback);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        if (bound) unbindService(connection);
        handlerThread.quit();
    }

    private void onSspReady() {
        Log.i(TAG, "onSspReady");
        // Both flags are checked so a transaction that is running or already done is never started
        // again.
        if (inProgress | isFinished) return;
        isFinished = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "getTerminalData");
                try {
                    TerminalData terminalData = smartSkyPos.getTerminalData();
                    // With terminals listed and no terminal id, the subclass must pick a terminal.
                    // Otherwise, with no currency code, the terminal matching the id is looked up,
                    // and its operation for this type decides between a currency prompt and
                    // starting payment. No terminals, no match, or a currency code already set all
                    // go straight to startPayment. onTerminalSelect and onCurrencySelect run on
                    // the handler thread, so view updates in them need the UI thread.
                    if (terminalData.getTerminals() != null && terminalData.getTerminals().size() != 0 && transactionParams.getTerminalId() == null) {
                        onTerminalSelect(terminalData.getTerminals());
                    } else {
                        if (terminalData.getTerminals() != null && terminalData.getTerminals().size() != 0 && transactionParams.getCurrencyCode() == null) {
                            for (Terminal terminal : terminalData.getTerminals()) {
                                if (terminal.getTerminalId() != null && terminal.getTerminalId().equals(transactionParams.getTerminalId())) {
                                    Operation operation = getOperationByType(terminal, type);
                                    if (operation != null) {
                                        onCurrencySelect(operation.getCurrencies());
                                    } else {
                                        startPayment();
                                    }
                                    // Returning here keeps the matched terminal from also reaching
                                    // the startPayment below.
                                    return;
                                }
                            }
                        }
                        startPayment();
                    }

                } catch (RemoteException e) {
                    e.printStackTrace();
                    onFailed();
                }
            }
        });
    }

    /**
     * Posted to the handler so the blocking remote call stays off the UI thread, whichever thread
     * selectTerminal or selectCurrency was called from.
     */
    private void startPayment() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "startPayment");
                // Set before onTransactionStarted so back presses and finish are ignored for the
                // whole call.
                inProgress = true;
                try {
                    onTransactionStarted();
                    TransactionResult result;
                    if (TYPE_PAYMENT.equals(type)) {
                        result = smartSkyPos.payment(transactionParams);
                    } else if (TYPE_CANCEL.equals(type)) {
                        result = smartSkyPos.cancel(transactionParams);
                    } else if (TYPE_REFUND.equals(type)) {
                        result = smartSkyPos.refund(transactionParams);
                    } else if (TYPE_PRE_AUTH.equals(type)) {
                        result = smartSkyPos.preAuth(transactionParams);
                    } else if (TYPE_PRE_AUTH_CONFIRM.equals(type)) {
                        result = smartSkyPos.preAuthConfirm(transactionParams);
                    } else {
                        // Flags are cleared before onFailed because finish does nothing while
                        // inProgress is true.
                        isFinished = true;
                        inProgress = false;
                        onFailed();
                        return;
                    }
                    // Cleared before onResult for the same reason: its finish would otherwise be
                    // ignored.
                    isFinished = true;
                    inProgress = false;
                    Log.i(TAG, "onTransactionResult");
                    onTransactionResult(result);
                    PaymentActivity.this.onResult(result);
                } catch (RemoteException e) {
                    e.printStackTrace();
                    isFinished = true;
                    inProgress = false;
                    onFailed();
                }
            }
        });
    }

    /**
     * Invoked on a binder thread. READY is dropped, and other states are forwarded to the
     * subclass's onStateChanged on the UI thread until the transaction is finished.
     */
    private final StateCallback.Stub callback = new StateCallback.Stub() {
        @Override
        public void onStateChanged(final int state, final String message) {
            Log.i(TAG, "onStateChanged " + state);
            if (state == State.READY.getCode()) return;
            if (!isFinished) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        PaymentActivity.this.onStateChanged(state, message);
                    }
                });
            }
        }
    };

    /**
     * onConnected can block for up to 30 s, so it is posted to the handler instead of running in
     * this callback. On disconnect the reference is cleared, and cancelCardReading checks it for
     * null.
     */
    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            smartSkyPos = ISmartSkyPos.Stub.asInterface(iBinder);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    PaymentActivity.this.onConnected();
                }
            });

        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            smartSkyPos = null;
        }
    };

    @Override
    public final void selectTerminal(Terminal terminal) {
        Log.i(TAG, "onTerminalSelected tid:" + terminal.getTerminalId());
        transactionParams.setTerminalId(terminal.getTerminalId());
        Operation operation = getOperationByType(terminal, type);
        // A currency is asked for only when the operation lists currencies and none is set yet;
        // otherwise payment starts directly.
        if (operation != null && operation.getCurrencies() != null && operation.getCurrencies().size() != 0 && transactionParams.getCurrencyCode() == null) {
            onCurrencySelect(operation.getCurrencies());
        } else startPayment();
    }

    @Override
    public final void selectCurrency(Currency currency) {
        Log.i(TAG, "onCurrencySelected code: " + currency.getCurrencyCode());
        transactionParams.setCurrencyCode(currency.getCurrencyCode());
        startPayment();
    }

    private void onSspConnectionError() {
        onFailed();
    }

    private void onResult(TransactionResult result) {
        Log.i(TAG, "onResult");
        Intent intent = new Intent();
        intent.putExtra(RESULT_KEY, result);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Ends the activity with RESULT_CANCELED and no data.
     */
    private void onFailed() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public final void cancelCardReading() {
        Log.i(TAG, "cancelCardReading");
        // A separate thread is used because the single handler thread is blocked inside the
        // payment call that this cancel has to interrupt.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (smartSkyPos != null) {
                        smartSkyPos.cancelCardReading();
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    public void onBackPressed() {
        // Ignored during a transaction. Otherwise the caller receives RESULT_OK with a
        // TransactionResult whose code is 301.
        if (inProgress) return;
        Intent intent = new Intent();
        TransactionResult transactionResult = new TransactionResult();
        transactionResult.setCode(301);
        intent.putExtra(RESULT_KEY, transactionResult);
        setResult(RESULT_OK, intent);
        super.onBackPressed();
    }

    @Override
    public void finish() {
        // While a call runs every finish request is dropped, including onFailed's; startPayment
        // clears inProgress before finishing.
        if (inProgress) return;
        super.finish();
    }

    @Override
    public TransactionParams getTransactionParams() {
        return transactionParams;
    }

    @Override
    public String getType() {
        return type;
    }

    /**
     * Maps the type string to an operation code and returns the first operation on the terminal
     * whose type equals it. For example, TYPE_REFUND gives "20", and the first operation with type
     * "20" is returned. The result is null when the terminal has no operations, the type is
     * unknown or nothing matches. type must be non-null, because switch on a null String throws
     * NullPointerException.
     */
    public Operation getOperationByType(Terminal terminal, String type) {
        if (terminal.getOperations() == null) return null;
        String operationType = null;
        switch (type) {
            case TYPE_PAYMENT:
                operationType = "00";
                break;
            case TYPE_CANCEL:
                operationType = "71";
                break;
            case TYPE_REFUND:
                operationType = "20";
                break;
            case TYPE_PRE_AUTH:
                operationType = "10";
                break;
            case TYPE_PRE_AUTH_CONFIRM:
                operationType = "11";
                break;
        }
        if (operationType != null) {
            for (Operation op : terminal.getOperations()) {
                if (operationType.equals(op.getType())) {
                    return op;
                }
            }
        }
        return null;
    }
}
