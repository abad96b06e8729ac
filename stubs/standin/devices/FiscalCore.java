/*
 * Stand-in for the MSPOS fiscal core service (com.zenvilin.drivers.fiscalcore, the IFiscalCore
 * service of the device's fiscal register app), which can't be had here. It is the service's
 * binder and plays the register: its day (shift) and when it opened, the fiscal document numbers,
 * the cash in the drawer, the receipt being built, the cashier, the registered taxation systems
 * and FFD version, the warning flags, the paper and the mark checks. Failures go to the caller's exception
 * callback with the core's error codes, as the service reports them. It prints nothing and sends
 * nothing to the OFD or the marking system: the mark check takes a code as valid when the app's
 * GoodMark parses it as a mark of one of its kinds. A cash line described "СДАЧА" is the change given.
 */
package standin.devices;

import android.os.RemoteException;

import com.zenvilin.drivers.fiscalcore.IExceptionCallback;
import com.zenvilin.drivers.fiscalcore.IFiscalCore;
import com.zenvilin.drivers.fiscalcore.IOismResultCallback;

import ru.syvario.android.cashbox.gui.core.entities.GoodMark;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FiscalCore extends IFiscalCore.Stub {
    // Коды ошибок ядра: базовый и расширенный (неверный статус)
    private static final int WRONG_ARGUMENT = 1, WRONG_STATUS = 3, PRINTER = 5;
    private static final int PAPER_END = 1;   // расширенный код ошибки принтера
    private static final int DAY_CLOSED = 2, DAY_OPENED_24H = 3, WRONG_REC_STATE = 5, NOT_ENOUGH_CASH = 7, TOTAL_DIFFERS = 11,
            MARKING_FLOW_VIOLATED = 14;
    private static final int REC_OPENED = 0, REC_TOTAL = 1, REC_CLOSED = 2;
    private static final int SELL = 1, SELL_REFUND = 3, PAY_IN = 7, PAY_OUT = 8;
    private static final long DAY = 24 * 60 * 60 * 1000L;

    /** Warning flags the register reports (bit mask). */
    public volatile int warningFlags;
    /** Taxation systems the storage is registered for (bit mask: 1 ОСН, 2 УСН доход, 4 УСН доход-расход…). */
    public volatile int taxation = 0x02;
    /** FFD version of the last registration, tag 1209: "2" 1.05, "3" 1.1, "4" 1.2. */
    public volatile String ffdVersion = "4";
    /** The paper has run out: a receipt fails as it starts printing. */
    public volatile boolean paperEnd;

    // Состояние ККТ (суммы в копейках)
    private boolean dayOpened;
    private long dayOpenedAt;
    private int lastDocument;
    private long cash;
    private String cashier = "";
    private boolean autoPayOut;
    private int recType, recState = REC_CLOSED;
    private long recTotal, recPaid, recCashPaid, recChange;
    private int taxationUsed;
    private String checkedMark;
    private int markCheckResult;
    private int marksSaved;

    private static void fail(IExceptionCallback callback, int code, int extCode, String message) throws RemoteException {
        callback.HandleException(code, message, extCode, "");
    }

    private static long kopecks(String sum) {
        return new BigDecimal(sum).movePointRight(2).setScale(0, BigDecimal.ROUND_HALF_UP).longValueExact();
    }

    /** A new fiscal document; a closed day opens with it, as the register does. Returns false after reporting why not. */
    private synchronized boolean startDocument(IExceptionCallback callback) throws RemoteException {
        if (recState != REC_CLOSED) {
            fail(callback, WRONG_STATUS, WRONG_REC_STATE, "RECEIPT IS OPEN");
            return false;
        }
        if (dayOpened && System.currentTimeMillis() - dayOpenedAt > DAY) {
            fail(callback, WRONG_STATUS, DAY_OPENED_24H, "DAY IS OPEN MORE THAN 24 HOURS");
            return false;
        }
        if (!dayOpened) {
            dayOpened = true;
            dayOpenedAt = System.currentTimeMillis();
            lastDocument++;
        }
        return true;
    }

    @Override
    public int GetWarningFlags(IExceptionCallback callback) {
        return warningFlags;
    }

    @Override
    public String GetServiceStatus(IExceptionCallback callback) {
        return "ККТ зарегистрирована";
    }

    @Override
    public String GetKKTRegisteredName() {
        return "MSPOS-K";
    }

    @Override
    public String GetAppVersion(IExceptionCallback callback) {
        return "1.0";
    }

    /**
     * Always 0 here, since the stub keeps no queue for the OFD. The service counts the fiscal
     * documents not yet sent.
     */
    @Override
    public int FNGetUnsentDocsCount(IExceptionCallback callback) {
        return 0;   // документы уходят в ОФД при закрытии
    }

    @Override
    public synchronized int FNGetLastFDNum(IExceptionCallback callback) {
        return lastDocument;
    }

    @Override
    public int FNGetRegistrationsMade(IExceptionCallback callback) {
        return 1;
    }

    /**
     * Only tag 1209 is answered here, and any other tag gives an empty string. The service reads
     * the asked tag from the registration kept in the fiscal storage.
     */
    @Override
    public String GetRegistrationParameter(int registrationNumber, int tag, IExceptionCallback callback) throws RemoteException {
        if (registrationNumber != 1) fail(callback, WRONG_ARGUMENT, 0, "NO SUCH REGISTRATION");
        return tag == 1209 ? ffdVersion : "";
    }

    @Override
    public int GetTaxation(IExceptionCallback callback) {
        return taxation;
    }

    @Override
    public synchronized void SetTaxationUsing(int taxCode, IExceptionCallback callback) throws RemoteException {
        if (Integer.bitCount(taxCode) != 1 || (taxCode & taxation) == 0) fail(callback, WRONG_ARGUMENT, 0, "TAXATION IS NOT REGISTERED");
        else taxationUsed = taxCode;
    }

    @Override
    public synchronized void SetCashierName(String cashierName, IExceptionCallback callback) throws RemoteException {
        if (cashierName == null || cashierName.trim().isEmpty()) fail(callback, WRONG_ARGUMENT, 0, "EMPTY CASHIER NAME");
        else cashier = cashierName;
    }

    @Override
    public synchronized int GetDayState(IExceptionCallback callback) {
        return !dayOpened ? 0 : System.currentTimeMillis() - dayOpenedAt > DAY ? 2 : 1;
    }

    @Override
    public synchronized String GetDayOpenDateTime(IExceptionCallback callback) {
        return new SimpleDateFormat("yyyy'-'MM'-'dd'T'HH':'mm':'ss'.'SSS'Z'", Locale.ROOT).format(new Date(dayOpenedAt));
    }

    /**
     * Only checks that no receipt is open and prints no report, where the register prints an X
     * report.
     */
    @Override
    public synchronized void PrintXReport(IExceptionCallback callback) throws RemoteException {
        if (recState != REC_CLOSED) fail(callback, WRONG_STATUS, WRONG_REC_STATE, "RECEIPT IS OPEN");
    }

    @Override
    public synchronized void PrintZReport(String cashierName, boolean autoPayOut, IExceptionCallback callback) throws RemoteException {
        SetDayCloseAutoPayOut(autoPayOut, callback);
        CloseDay(cashierName, callback);
    }

    @Override
    public synchronized void SetDayCloseAutoPayOut(boolean autoPayOut, IExceptionCallback callback) {
        this.autoPayOut = autoPayOut;
    }

    @Override
    public synchronized void CloseDay(String cashierName, IExceptionCallback callback) throws RemoteException {
        if (!dayOpened) {
            fail(callback, WRONG_STATUS, DAY_CLOSED, "DAY IS CLOSED");
        } else if (recState != REC_CLOSED) {
            fail(callback, WRONG_STATUS, WRONG_REC_STATE, "RECEIPT IS OPEN");
        } else {
            if (autoPayOut && cash > 0) {   // изъятие всей наличности перед закрытием смены
                lastDocument++;
                cash = 0;
            }
            dayOpened = false;
            lastDocument++;
        }
    }

    @Override
    public synchronized void CheckDrawerCash(String sum, IExceptionCallback callback) throws RemoteException {
        if (kopecks(sum) > cash) fail(callback, WRONG_STATUS, NOT_ENOUGH_CASH, "NOT ENOUGH CASH");
    }

    /**
     * Does nothing here. On the device this call opens the cash drawer.
     */
    @Override
    public void OpenDrawer(IExceptionCallback callback) {
    }

    @Override
    public synchronized int GetRecState(IExceptionCallback callback) {
        return recState;
    }

    @Override
    public synchronized void OpenRec(int recType, IExceptionCallback callback) throws RemoteException {
        if (recType != SELL && recType != SELL_REFUND && recType != PAY_IN && recType != PAY_OUT) {
            fail(callback, WRONG_ARGUMENT, 0, "WRONG RECEIPT TYPE");
        } else if (paperEnd) {
            fail(callback, PRINTER, PAPER_END, "PAPER END");
        } else if (startDocument(callback)) {
            this.recType = recType;
            recState = REC_OPENED;
            recTotal = recPaid = recCashPaid = recChange = 0;
        }
    }

    @Override
    public synchronized void RecVoid(IExceptionCallback callback) throws RemoteException {
        if (recState == REC_CLOSED) fail(callback, WRONG_STATUS, WRONG_REC_STATE, "NO OPEN RECEIPT");
        recState = REC_CLOSED;
    }

    private boolean opened(IExceptionCallback callback) throws RemoteException {
        if (recState != REC_OPENED) fail(callback, WRONG_STATUS, WRONG_REC_STATE, "WRONG RECEIPT STATE");
        return recState == REC_OPENED;
    }

    /**
     * The tax number is range-checked but not kept. The register applies it to the item that
     * follows.
     */
    @Override
    public synchronized void SetItemTaxes(int taxNum, IExceptionCallback callback) throws RemoteException {
        if (taxNum < 0 || taxNum > 7) fail(callback, WRONG_ARGUMENT, 0, "WRONG TAX");
        else opened(callback);
    }

    @Override
    public void SetShowTaxes(boolean showTaxes, IExceptionCallback callback) {
    }

    /**
     * The tag and its value are ignored here, and only the open receipt is checked. The register
     * writes the tag into the fiscal document.
     */
    @Override
    public synchronized void SetTagAttribute(int tag, String value, IExceptionCallback callback) throws RemoteException {
        opened(callback);
    }

    @Override
    public synchronized void SetTagByteAttribute(int tag, byte[] value, IExceptionCallback callback) throws RemoteException {
        opened(callback);
    }

    @Override
    public synchronized void SendClientAddress(String address, IExceptionCallback callback) throws RemoteException {
        opened(callback);
    }

    @Override
    public synchronized void PrintRecItem(String quantity, String price, String name, String article, IExceptionCallback callback) throws RemoteException {
        if (!opened(callback)) return;
        if (name == null || name.isEmpty()) {
            fail(callback, WRONG_ARGUMENT, 0, "EMPTY ITEM NAME");
            return;
        }
        recTotal += new BigDecimal(quantity).multiply(new BigDecimal(price)).movePointRight(2).setScale(0, BigDecimal.ROUND_HALF_UP).longValueExact();
    }

    @Override
    public synchronized void PrintRecTotal(IExceptionCallback callback) throws RemoteException {
        if (opened(callback)) recState = REC_TOTAL;
    }

    @Override
    public synchronized void PrintRecItemPay(int payType, String sum, String description, IExceptionCallback callback) throws RemoteException {
        long paid = kopecks(sum);
        if (recState != REC_TOTAL) {
            fail(callback, WRONG_STATUS, WRONG_REC_STATE, "NO RECEIPT TOTAL");
        } else if (paid <= 0 || payType < 0 || payType > 4) {
            fail(callback, WRONG_ARGUMENT, 0, "WRONG PAYMENT");
        } else if (payType == 0 && "СДАЧА".equals(description)) {
            recChange += paid;      // строка сдачи: выдаётся из наличных, не оплата
        } else {
            recPaid += paid;
            if (payType == 0) recCashPaid += paid;
        }
    }

    /**
     * The text is ignored, where the register prints it as a line of the receipt.
     */
    @Override
    public void PrintLine(int align, String text, IExceptionCallback callback) {
    }

    @Override
    public synchronized void CloseRec(IExceptionCallback callback) throws RemoteException {
        if (recState != REC_TOTAL) {
            fail(callback, WRONG_STATUS, WRONG_REC_STATE, "NO RECEIPT TOTAL");
            return;
        }
        long change = recPaid - recTotal;
        boolean refund = recType == SELL_REFUND || recType == PAY_OUT;
        if (change < 0 || change > recCashPaid || (recChange != 0 && recChange != change)) {
            fail(callback, WRONG_STATUS, TOTAL_DIFFERS, "PAYMENTS DIFFER FROM TOTAL");
        } else if (refund && recCashPaid > cash) {
            fail(callback, WRONG_STATUS, NOT_ENOUGH_CASH, "NOT ENOUGH CASH");
        } else {
            cash += refund ? -recCashPaid : recCashPaid - change;
            recState = REC_CLOSED;
            lastDocument++;
        }
    }

    @Override
    public synchronized int[] SendMarkupCodeFnCheck(String markingCode, int markingType, int itemStatus, int processingMode, IExceptionCallback callback) throws RemoteException {
        if (markingCode == null || markingCode.isEmpty()) {
            fail(callback, WRONG_ARGUMENT, 0, "EMPTY MARKING CODE");
            return new int[] {0, 0};
        }
        checkedMark = markingCode;
        boolean valid = GoodMark.parseDataMatrix(markingCode).isValid();
        markCheckResult = valid ? 15 : 1;   // тег 2106: КП КМ и статус у ОИСМ корректны / КП КМ не прошла проверку в ФН
        return new int[] {valid ? 1 : 0, 0};
    }

    @Override
    public synchronized void SendMarkupCodeOismCheck(int processingMode, int itemStatus, String quantity, String measurementUnit, String fractionNumerator, String fractionDenominator, IExceptionCallback callback) throws RemoteException {
        if (checkedMark == null) fail(callback, WRONG_STATUS, MARKING_FLOW_VIOLATED, "NO MARKING CODE CHECKED");
    }

    @Override
    public void GetMarkupCodeOismResult(IExceptionCallback callback, IOismResultCallback resultCallback) throws RemoteException {
        int result;
        synchronized (this) {
            if (checkedMark == null) {
                fail(callback, WRONG_STATUS, MARKING_FLOW_VIOLATED, "NO MARKING CODE CHECKED");
                return;
            }
            result = markCheckResult;
        }
        resultCallback.OismResult(result, 0, new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ROOT).format(new Date()),
                "0", "", "", "", "");
    }

    @Override
    public synchronized void SaveMarkupCodeCheckResult(boolean saveResult, IExceptionCallback callback) {
        if (saveResult && checkedMark != null) marksSaved++;
        checkedMark = null;
    }

    @Override
    public synchronized void ClearAllMarkupCodeCheckResult(IExceptionCallback callback) {
        marksSaved = 0;
        checkedMark = null;
    }

    /** Cash in the drawer, kopecks, as the register counts it. */
    public synchronized long cash() {
        return cash;
    }
}
