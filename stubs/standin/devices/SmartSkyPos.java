/*
 * Stand-in for the SmartSky card-acquiring service (com.elnodex.smartskypos, the ISmartSkyPos
 * service of the device's payment app), which can't be had here. It is the service's binder and
 * plays the terminal: its state, reported to the registered state callbacks as it changes, the
 * card reading (a card is presented after cardReadingMillis, unless the reading is cancelled),
 * the approved transactions of the open batch by RRN, and the batch's reconciliation. It talks to
 * no bank host: transactions are approved here.
 */
package standin.devices;

import android.os.RemoteException;

import com.elnodex.smartskyposlib.ISmartSkyPos;
import com.elnodex.smartskyposlib.State;
import com.elnodex.smartskyposlib.StateCallback;
import com.elnodex.smartskyposlib.TerminalData;
import com.elnodex.smartskyposlib.TransactionParams;
import com.elnodex.smartskyposlib.TransactionResult;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SmartSkyPos extends ISmartSkyPos.Stub {
    private static final int OK = 0, DECLINED = 1, CANCELLED = 2, NOT_SUPPORTED = 3;

    /** How long the customer takes to present the card, milliseconds. */
    public volatile long cardReadingMillis;

    private final List<StateCallback> callbacks = new ArrayList<>();
    private final Map<String, BigDecimal> batch = new LinkedHashMap<>();
    private volatile State state = State.READY;
    private volatile boolean cardReadingCancelled;
    private long nextRrn = 100000000001L;

    private void setState(State state, String message) {
        this.state = state;
        List<StateCallback> listeners;
        synchronized (callbacks) {
            listeners = new ArrayList<>(callbacks);
        }
        for (StateCallback callback : listeners) {
            try {
                callback.onStateChanged(state.getCode(), message);
            } catch (RemoteException ignored) {
                // the caller is gone
            }
        }
    }

    private static TransactionResult result(int code, String rc, String rrn, String message) {
        TransactionResult result = new TransactionResult();
        result.setCode(code);
        result.setRc(rc);
        result.setRrn(rrn);
        result.setMessage(message);
        return result;
    }

    /** Reads the card; false when the reading was cancelled. */
    private boolean readCard() {
        cardReadingCancelled = false;
        setState(State.CARD_READING, "Приложите карту");
        long end = System.currentTimeMillis() + cardReadingMillis;
        while (System.currentTimeMillis() < end && !cardReadingCancelled) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                cardReadingCancelled = true;
            }
        }
        return !cardReadingCancelled;
    }

    @Override
    public int getState() {
        return state.getCode();
    }

    @Override
    public void registerStateCallback(StateCallback callback) {
        synchronized (callbacks) {
            callbacks.add(callback);
        }
    }

    @Override
    public void unregisterStateCallback(StateCallback callback) {
        synchronized (callbacks) {
            callbacks.remove(callback);
        }
    }

    @Override
    public TerminalData getTerminalData() {
        return new TerminalData();
    }

    @Override
    public TransactionResult testHostConnection() {
        setState(State.CONNECTING, "Связь с банком");
        setState(State.READY, "");
        return result(OK, "00", null, "Связь с банком есть");
    }

    @Override
    public synchronized TransactionResult payment(TransactionParams params) {
        BigDecimal amount = params.getAmount();
        if (amount == null || amount.signum() <= 0) return result(DECLINED, "13", null, "Неверная сумма");
        if (!readCard()) {
            setState(State.READY, "");
            return result(CANCELLED, null, null, "Операция отменена");
        }
        setState(State.PIN_CODE_ENTERING, "Введите ПИН");
        setState(State.DATA_EXCHANGE, "Обмен данными с банком");
        String rrn = String.valueOf(nextRrn++);
        batch.put(rrn, amount);
        setState(State.READY, "Одобрено");
        return result(OK, "00", rrn, "Одобрено");
    }

    @Override
    public synchronized TransactionResult refund(TransactionParams params) {
        BigDecimal paid = batch.get(params.getRrn());
        if (paid == null || params.getAmount() == null || params.getAmount().compareTo(paid) > 0) {
            return result(DECLINED, "12", null, "Транзакция не найдена");
        }
        if (!readCard()) {
            setState(State.READY, "");
            return result(CANCELLED, null, null, "Операция отменена");
        }
        setState(State.DATA_EXCHANGE, "Обмен данными с банком");
        batch.put(params.getRrn(), paid.subtract(params.getAmount()));
        setState(State.READY, "Одобрено");
        return result(OK, "00", String.valueOf(nextRrn++), "Одобрено");
    }

    /** Cancels a transaction of the open batch, for its full amount. */
    @Override
    public synchronized TransactionResult cancel(TransactionParams params) {
        BigDecimal paid = batch.get(params.getRrn());
        if (paid == null || params.getAmount() == null || params.getAmount().compareTo(paid) != 0) {
            return result(DECLINED, "12", null, "Транзакция не найдена");
        }
        setState(State.DATA_EXCHANGE, "Обмен данными с банком");
        batch.remove(params.getRrn());
        setState(State.READY, "Отмена одобрена");
        return result(OK, "00", params.getRrn(), "Отмена одобрена");
    }

    @Override
    public TransactionResult preAuth(TransactionParams params) {
        return result(NOT_SUPPORTED, null, null, "Операция не поддерживается");
    }

    @Override
    public TransactionResult preAuthConfirm(TransactionParams params) {
        return result(NOT_SUPPORTED, null, null, "Операция не поддерживается");
    }

    /** Closes the batch (the acquiring shift). */
    @Override
    public synchronized TransactionResult reconciliation() {
        setState(State.DATA_EXCHANGE, "Сверка итогов");
        String message = "Сверка итогов: операций " + batch.size();
        batch.clear();
        setState(State.READY, "");
        return result(OK, "00", null, message);
    }

    @Override
    public boolean cancelCardReading() {
        if (state != State.CARD_READING) return false;
        cardReadingCancelled = true;
        return true;
    }

    /** State callbacks registered. */
    public int listeners() {
        synchronized (callbacks) {
            return callbacks.size();
        }
    }

    /** Approved transactions in the open batch. */
    public synchronized int batchSize() {
        return batch.size();
    }
}
