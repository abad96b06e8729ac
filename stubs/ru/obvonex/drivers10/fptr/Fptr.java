/*
 * Stand-in for the ATOL fiscal register driver (ru.obvonex.drivers10.fptr.Fptr, a native driver
 * library that can't be had here). It plays the register itself: one per process, whichever
 * driver object talks to it, with its shift, document numbers, cash drawer and the receipt being
 * built, and answers the driver calls from that state. It opens no connection to any address its
 * settings name.
 */
package ru.obvonex.drivers10.fptr;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.Date;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.CRC32;

public class Fptr implements IFptr {
    private static final long DAY = 24 * 60 * 60 * 1000L;

    // Состояние ККТ (суммы в копейках)
    private static boolean shiftOpened;
    private static long shiftStart;
    private static int documentNumber;
    private static int lastReceiptNumber;
    private static String lastFiscalSign = "";
    private static long cash;
    private static final Map<Integer, Object> deviceSettings = new HashMap<>();
    private static Receipt receipt;
    private static Object cashier;   // the cashier registered by operatorLogin (tag 1021)
    private static int xReports;     // X reports printed
    private static final List<String> receipts = new ArrayList<>();  // the receipts closed, as receipts() gives them

    private static class Receipt {
        final boolean refund;
        final long taxation;  // tag 1055 as given at opening, 0 for the register's own
        long total, paid, cashPaid;

        Receipt(boolean refund, long taxation) {
            this.refund = refund;
            this.taxation = taxation;
        }
    }

    // Состояние драйвера: параметры следующего вызова и ответы последних
    private final Map<Integer, Object> in = new HashMap<>();
    private final Map<Integer, Object> out = new HashMap<>();
    private String settings = "{}";
    private boolean opened;
    private int error;
    private String errorText = "Ошибок нет";

    /**
     * The context is not used here, while the real driver needs it to load its native library.
     */
    public Fptr(Context context) {
    }

    private int ok() {
        in.clear();
        error = 0;
        errorText = "Ошибок нет";
        return 0;
    }

    private int fail(int code, String text) {
        in.clear();
        error = code;
        errorText = text;
        return -1;
    }

    private boolean offline() {
        if (!opened) fail(2, "Соединение не установлено");
        return !opened;
    }

    private static long asLong(Object v) {
        return v instanceof Number ? ((Number) v).longValue() : 0;
    }

    private long inInt(int id) {
        return asLong(in.get(id));
    }

    private long inKopecks(int id) {
        Object v = in.get(id);
        return v instanceof Number ? Math.round(((Number) v).doubleValue() * 100) : 0;
    }

    private static boolean expired() {
        return System.currentTimeMillis() - shiftStart > DAY;
    }

    /** Checks before a new document; a closed shift opens with it, as the register does. */
    private int startDocument() {
        if (offline()) return -1;
        if (receipt != null) return fail(3, "Чек уже открыт");
        if (shiftOpened && expired()) return fail(4, "Смена превысила 24 часа");
        if (!shiftOpened) {
            shiftOpened = true;
            shiftStart = System.currentTimeMillis();
            documentNumber++;
        }
        return 0;
    }

    private int noReceipt() {
        return fail(5, "Чек не открыт - операция невозможна");
    }

    @Override
    public int setSettings(String settings) {
        try {
            new JSONObject(settings);
        } catch (JSONException | NullPointerException e) {
            return fail(6, "Неверный формат настроек");
        }
        this.settings = settings;
        return ok();
    }

    @Override
    public String getSettings() {
        return settings;
    }

    @Override
    public int open() {
        opened = true;
        return ok();
    }

    /** Like every call, sets the last call's result, here a success. */
    @Override
    public boolean isOpened() {
        error = 0;
        errorText = "Ошибок нет";
        return opened;
    }

    @Override
    public int beep() {
        // Returns success without a sound here, while the real register beeps.
        return offline() ? -1 : ok();
    }

    @Override
    public int errorCode() {
        return error;
    }

    @Override
    public String errorDescription() {
        return errorText;
    }

    @Override
    public int resetError() {
        return ok();
    }

    @Override
    public String version() {
        // A fixed string here, whatever library is meant, while the real driver reports the
        // version of its own build.
        return "10.0";
    }

    @Override
    public void setParam(int id, long value) {
        in.put(id, value);
    }

    @Override
    public void setParam(int id, double value) {
        in.put(id, value);
    }

    @Override
    public void setParam(int id, boolean value) {
        in.put(id, value);
    }

    @Override
    public void setParam(int id, String value) {
        in.put(id, value);
    }

    @Override
    public void setParam(int id, byte[] value) {
        in.put(id, value);
    }

    @Override
    public void setParam(int id, Date value) {
        in.put(id, value);
    }

    @Override
    public long getParamInt(int id) {
        return asLong(out.get(id));
    }

    @Override
    public double getParamDouble(int id) {
        Object v = out.get(id);
        return v instanceof Number ? ((Number) v).doubleValue() : 0;
    }

    @Override
    public boolean getParamBool(int id) {
        return Boolean.TRUE.equals(out.get(id));
    }

    @Override
    public String getParamString(int id) {
        Object v = out.get(id);
        return v != null ? v.toString() : "";
    }

    @Override
    public byte[] getParamByteArray(int id) {
        Object v = out.get(id);
        return v instanceof byte[] ? (byte[]) v : new byte[0];
    }

    @Override
    public Date getParamDateTime(int id) {
        Object v = out.get(id);
        return v instanceof Date ? (Date) v : null;
    }

    @Override
    public int queryData() {
        if (offline()) return -1;
        switch ((int) inInt(DATA_TYPE)) {
            case 0:
                out.put(SHIFT_STATE, !shiftOpened ? 0 : expired() ? 2 : 1);
                out.put(DOCUMENT_NUMBER, documentNumber);
                break;
            case 1:
                out.put(SUM, cash / 100.0);
                break;
            case 18:
                out.put(LINE_LENGTH, 48);
                break;
            default:
                return fail(7, "Неверный тип запроса");
        }
        return ok();
    }

    @Override
    public int fnQueryData() {
        if (offline()) return -1;
        switch ((int) inInt(FN_DATA_TYPE)) {
            case 1:
                // Документы уходят в ОФД при закрытии: очередь пуста
                out.put(DOCUMENTS_COUNT, 0);
                out.remove(DATE_TIME);
                break;
            case 5:
                out.put(DOCUMENT_NUMBER, lastReceiptNumber);
                out.put(FISCAL_SIGN, lastFiscalSign);
                break;
            default:
                return fail(7, "Неверный тип запроса");
        }
        return ok();
    }

    @Override
    public int report() {
        if (offline()) return -1;
        if (receipt != null) return fail(3, "Чек уже открыт");
        long type = inInt(REPORT_TYPE);
        if (type == 1) {
            xReports++;
            return ok();
        }
        if (type != 0) return fail(7, "Неверный тип отчёта");
        if (!shiftOpened) return fail(8, "Смена закрыта - операция невозможна");
        shiftOpened = false;
        documentNumber++;
        if (Boolean.TRUE.equals(deviceSettings.get(AUTO_ENCASHMENT))) cash = 0;
        return ok();
    }

    private int moveCash(long sum) {
        if (startDocument() != 0) return -1;
        if (cash + sum < 0) return fail(9, "Недостаточно наличности в денежном ящике");
        cash += sum;
        documentNumber++;
        return ok();
    }

    @Override
    public int cashIncome() {
        return moveCash(inKopecks(SUM));
    }

    @Override
    public int cashOutcome() {
        return moveCash(-inKopecks(SUM));
    }

    /** The cashier the register prints on its documents: the one registered last by operatorLogin. */
    public static Object cashier() {
        return cashier;
    }

    /** The receipts the register has closed, each as "СНО <tag 1055>: <total>, наличные <cash>, безналичные <other>". */
    public static List<String> receipts() {
        return receipts;
    }

    /** The X reports the register has printed. */
    public static int xReports() {
        return xReports;
    }

    @Override
    public int operatorLogin() {
        if (offline()) return -1;
        if (in.get(TAG_CASHIER) == null && in.get(TAG_CASHIER_INN) == null) {
            return fail(10, "Не задан кассир");
        }
        cashier = in.get(TAG_CASHIER);
        return ok();
    }

    @Override
    public int writeDeviceSetting() {
        if (offline()) return -1;
        deviceSettings.putAll(in);
        return ok();
    }

    /** Packs the pending tags as TLV: tag and length two bytes each, little-endian. */
    @Override
    public int utilFormTlv() {
        ByteArrayOutputStream tlv = new ByteArrayOutputStream();
        for (Map.Entry<Integer, Object> e : new TreeMap<>(in).entrySet()) {
            Object v = e.getValue();
            if (v == null) continue;
            byte[] value = v instanceof Date ? littleEndian(((Date) v).getTime() / 1000, 4)
                    : v instanceof byte[] ? (byte[]) v : v.toString().getBytes(Charset.forName("CP866"));
            tlv.write(littleEndian(e.getKey(), 2), 0, 2);
            tlv.write(littleEndian(value.length, 2), 0, 2);
            tlv.write(value, 0, value.length);
        }
        out.put(TLV, tlv.toByteArray());
        return ok();
    }

    private static byte[] littleEndian(long value, int size) {
        byte[] bytes = new byte[size];
        for (int i = 0; i < size; i++) bytes[i] = (byte) (value >> (8 * i));
        return bytes;
    }

    @Override
    public int openReceipt() {
        if (startDocument() != 0) return -1;
        receipt = new Receipt(inInt(RECEIPT_TYPE) == 2, inInt(1055));
        return ok();
    }

    @Override
    public int printText() {
        // Prints nothing here, and ok() clears the TEXT parameter unused, while the real driver
        // prints that text on the receipt tape.
        return offline() ? -1 : ok();
    }

    @Override
    public int registration() {
        if (offline()) return -1;
        if (receipt == null) return noReceipt();
        Object name = in.get(NAME);
        if (name == null || name.toString().isEmpty()) return fail(11, "Не задано наименование предмета расчёта");
        Object price = in.get(PRICE), quantity = in.get(QUANTITY);
        if (!(price instanceof Number) || !(quantity instanceof Number)) return fail(12, "Не заданы цена или количество");
        receipt.total += Math.round(((Number) price).doubleValue() * ((Number) quantity).doubleValue() * 100);
        return ok();
    }

    @Override
    public int payment() {
        if (offline()) return -1;
        if (receipt == null) return noReceipt();
        long sum = inKopecks(PAYMENT_SUM);
        receipt.paid += sum;
        if (inInt(PAYMENT_TYPE) == 0) receipt.cashPaid += sum;
        out.put(CHANGE, Math.max(0, receipt.paid - receipt.total) / 100.0);
        return ok();
    }

    @Override
    public int receiptTax() {
        if (offline()) return -1;
        // The tax parameters are cleared unused here and change no sum, while the real register
        // records the tax on the open receipt.
        return receipt == null ? noReceipt() : ok();
    }

    /** Registers the receipt's total (SUM), as a correction receipt gives it without items. */
    @Override
    public int receiptTotal() {
        if (offline()) return -1;
        if (receipt == null) return noReceipt();
        receipt.total = inKopecks(SUM);
        return ok();
    }

    @Override
    public int closeReceipt() {
        if (offline()) return -1;
        if (receipt == null) return noReceipt();
        long change = receipt.paid - receipt.total;
        if (change < 0) return fail(13, "Сумма оплаты меньше итога чека");
        if (change > receipt.cashPaid) return fail(14, "Сумма безналичной оплаты больше итога чека");
        if (receipt.refund && cash < receipt.cashPaid) return fail(9, "Недостаточно наличности в денежном ящике");
        cash += receipt.refund ? -receipt.cashPaid : receipt.cashPaid - change;
        lastReceiptNumber = ++documentNumber;
        // The fiscal sign here is a CRC32 of the document number, total and current time, while a
        // real register takes it from its fiscal storage, which signs each document with its own
        // key.
        CRC32 sign = new CRC32();
        sign.update((documentNumber + ";" + receipt.total + ";" + System.currentTimeMillis()).getBytes());
        lastFiscalSign = String.valueOf(sign.getValue());
        receipts.add(String.format(Locale.ROOT, "СНО %d: %.2f, наличные %.2f, безналичные %.2f", receipt.taxation,
                receipt.total / 100.0, receipt.cashPaid / 100.0, (receipt.paid - receipt.cashPaid) / 100.0));
        receipt = null;
        return ok();
    }

    @Override
    public int cancelReceipt() {
        if (offline()) return -1;
        if (receipt == null) return noReceipt();
        receipt = null;
        return ok();
    }

    @Override
    public int checkDocumentClosed() {
        if (offline()) return -1;
        out.put(DOCUMENT_CLOSED, receipt == null);
        return ok();
    }
}
