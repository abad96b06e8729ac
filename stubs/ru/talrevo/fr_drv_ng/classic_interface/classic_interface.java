/*
 * Stand-in for the Shtrih fiscal register driver (ru.talrevo.fr_drv_ng.classic_interface.
 * classic_interface, a native driver library that can't be had here). It plays the register
 * itself: one per process, whichever driver object talks to it, with its session, document
 * numbers and fiscal signs, cash drawer, settings tables and the document being built, and answers
 * the driver calls from that state through the driver's properties. It opens no connection to
 * any address its connection URI names.
 */
package ru.talrevo.fr_drv_ng.classic_interface;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.CRC32;

public class classic_interface {
    public enum TConnectionType { Tcp }

    public enum TBinaryConversion { BINARY_CONVERSION_HEX }

    private static final long DAY = 24 * 60 * 60 * 1000L;

    // Состояние ККТ (суммы в копейках)
    private static boolean sessionOpened;
    private static long sessionStart;
    private static int documentNumber;
    private static final Map<Integer, String> fiscalSigns = new HashMap<>();
    private static long cash, salesSum, returnsSum;
    private static final Map<String, Object> tables = new HashMap<>();
    private static Document document;

    static {
        // Версия формата фискальных документов 1.05 (ТСП и кассовое ядро)
        tables.put("17,1,17", 2);
        tables.put("10,1,29", 2);
    }

    private static class Document {
        final int type;
        long total;

        Document(int type) {
            this.type = type;
        }
    }

    // Свойства драйвера
    private String connectionURI;
    private boolean connected;
    private int resultCode;
    private String resultDescription = "Ошибок нет";
    private final long[] summ = new long[17];
    private double quantity;
    private long price, roundingSumm;
    private int checkType = 1, calculationSign, registerNumber;
    private int tableNumber, rowNumber, fieldNumber;
    private Object fieldValue;
    private String valueOfFieldString = "";
    private int valueOfFieldInteger;
    private String tagValueBin = "", customerEmail = "";
    private TBinaryConversion binaryConversion;
    private int ecrMode, fnSessionState, fnCurrentDocument, messageCount;
    private String fiscalSign = "";
    private long contentsOfCashRegister;

    private int result(int code, String description) {
        resultCode = code;
        resultDescription = description;
        return code;
    }

    private int ok() {
        return result(0, "Ошибок нет");
    }

    private boolean offline() {
        if (!connected) result(-1, "Нет связи");
        return !connected;
    }

    private static boolean expired() {
        return System.currentTimeMillis() - sessionStart > DAY;
    }

    /** Checks before a new fiscal document; a closed session opens with it, as the register does. */
    private int startDocument(int type) {
        if (offline()) return resultCode;
        if (document != null) return document.type == type ? 0 : result(0x4A, "Открыт чек - операция невозможна");
        if (sessionOpened && expired()) return result(0x4E, "Смена превысила 24 часа");
        if (!sessionOpened) openSession();
        document = new Document(type);
        return 0;
    }

    private static void openSession() {
        sessionOpened = true;
        sessionStart = System.currentTimeMillis();
        documentNumber++;
    }

    private static void closeFiscalDocument(long total) {
        documentNumber++;
        CRC32 sign = new CRC32();
        sign.update((documentNumber + ";" + total + ";" + System.currentTimeMillis()).getBytes());
        fiscalSigns.put(documentNumber, String.valueOf(sign.getValue()));
    }

    private int moveCash(long sum) {
        if (offline()) return resultCode;
        if (document != null) return result(0x4A, "Открыт чек - операция невозможна");
        if (cash + sum < 0) return result(0x46, "Не хватает наличности в кассе");
        cash += sum;
        return ok();
    }

    private int noDocument() {
        return result(0x4F, "Чек не открыт - операция невозможна");
    }

    // Подключение. Пароль системного администратора стенд не проверяет.
    public void Set_Password(long password) {
    }

    public void Set_ConnectionURI(String uri) {
        connectionURI = uri;
    }

    public String Get_ConnectionURI() {
        return connectionURI;
    }

    public void Set_ConnectionType(TConnectionType type) {
    }

    public int Connect() {
        // Only the form of the URI is checked (a scheme, "://" and a host), so any such URI
        // connects here, while the real driver succeeds only when a device answers at that
        // address.
        connected = connectionURI != null && connectionURI.matches("\\w+://[^/?]+.*");
        return connected ? ok() : result(-2, "Неверный адрес подключения");
    }

    public int Disconnect() {
        connected = false;
        return ok();
    }

    /** Searching needs a network: the stand-in finds nothing and leaves the URI as it was. */
    public int FindDevice() {
        return result(-3, "Устройство не найдено");
    }

    public String Get_DriverVersion() {
        // A fixed version here, as the build below is a fixed 1, while the real driver reports its
        // own.
        return "1.0";
    }

    public int Get_DriverBuild() {
        return 1;
    }

    public int Get_ResultCode() {
        return resultCode;
    }

    public String Get_ResultCodeDescription() {
        return resultDescription;
    }

    public String Get_ErrorDescription() {
        return resultDescription;
    }

    // Состояние
    public int GetECRStatus() {
        if (offline()) return resultCode;
        ecrMode = document != null ? 8 : !sessionOpened ? 4 : expired() ? 3 : 2;
        return ok();
    }

    public int GetShortECRStatus() {
        return GetECRStatus();
    }

    public int Get_ECRMode() {
        return ecrMode;
    }

    /** The stand-in prints at once: paper is in and no printing is under way. */
    public int Get_ECRAdvancedMode() {
        return 0;
    }

    public int WaitForPrinting() {
        return offline() ? resultCode : ok();
    }

    public int FNGetStatus() {
        if (offline()) return resultCode;
        fnSessionState = sessionOpened ? 1 : 0;
        fnCurrentDocument = document != null ? 1 : 0;
        return ok();
    }

    public int Get_FNSessionState() {
        return fnSessionState;
    }

    public int Get_FNCurrentDocument() {
        return fnCurrentDocument;
    }

    public int Get_DocumentNumber() {
        return documentNumber;
    }

    public int FNFindDocument() {
        if (offline()) return resultCode;
        // Looks up only the latest document number here, whatever number was meant, while the real
        // driver searches for the document number set before the call.
        if (!fiscalSigns.containsKey(documentNumber)) return result(0x08, "Документ не найден");
        fiscalSign = fiscalSigns.get(documentNumber);
        return ok();
    }

    public String Get_FiscalSignAsString() {
        return fiscalSign;
    }

    /** Documents go to the OFD as they close, so the queue is empty. */
    public int FNGetInfoExchangeStatus() {
        if (offline()) return resultCode;
        messageCount = 0;
        return ok();
    }

    public int Get_MessageCount() {
        return messageCount;
    }

    public Date Get_Date() {
        // Always null here, while the real driver gives the date filled in by the last query that
        // reads one, such as the exchange status.
        return null;
    }

    /**
     * The flag is ignored here, so GetFMRecordsSum gives the totals kept since the process started
     * either way, while the real driver switches between lifetime and last-session sums.
     */
    public void Set_TypeOfSumOfEntriesFM(boolean sinceLastSession) {
    }

    /** Summ1 sales, Summ2 their returns; purchases (Summ3, Summ4) the app never makes. */
    public int GetFMRecordsSum() {
        if (offline()) return resultCode;
        summ[1] = salesSum;
        summ[2] = returnsSum;
        summ[3] = 0;
        summ[4] = 0;
        return ok();
    }

    public void Set_RegisterNumber(int number) {
        registerNumber = number;
    }

    public int GetCashReg() {
        if (offline()) return resultCode;
        // Only register 241 answers here, with the drawer cash, and any other number fails with
        // 0x33, while the real register reads many other counters.
        if (registerNumber != 241) return result(0x33, "Некорректные параметры в команде");
        contentsOfCashRegister = cash;
        return ok();
    }

    public long Get_ContentsOfCashRegister() {
        return contentsOfCashRegister;
    }

    // Таблицы настроек
    public void Set_TableNumber(int number) {
        tableNumber = number;
    }

    public void Set_RowNumber(int number) {
        rowNumber = number;
    }

    public void Set_FieldNumber(int number) {
        fieldNumber = number;
    }

    public int GetTableStruct() {
        if (offline()) return resultCode;
        return tableNumber >= 1 && tableNumber <= 30 ? ok() : result(0x5D, "Таблица не определена");
    }

    public int ReadTable() {
        if (GetTableStruct() != 0) return resultCode;
        Object value = tables.get(tableNumber + "," + rowNumber + "," + fieldNumber);
        valueOfFieldString = value != null ? value.toString() : "";
        valueOfFieldInteger = value instanceof Integer ? (Integer) value : 0;
        return ok();
    }

    public int WriteTable() {
        if (GetTableStruct() != 0) return resultCode;
        tables.put(tableNumber + "," + rowNumber + "," + fieldNumber, fieldValue);
        return ok();
    }

    public String Get_ValueOfFieldString() {
        return valueOfFieldString;
    }

    public int Get_ValueOfFieldInteger() {
        return valueOfFieldInteger;
    }

    public void Set_ValueOfFieldString(String value) {
        fieldValue = value;
    }

    public void Set_ValueOfFieldInteger(int value) {
        fieldValue = value;
    }

    // Смена и отчёты
    public int FNOpenSession() {
        if (offline()) return resultCode;
        if (sessionOpened) return result(0x4C, "Смена открыта - операция невозможна");
        openSession();
        return ok();
    }

    public int OpenSession() {
        return FNOpenSession();
    }

    public int FNCloseSession() {
        if (offline()) return resultCode;
        if (document != null) return result(0x4A, "Открыт чек - операция невозможна");
        if (!sessionOpened) return result(0x16, "Смена не открыта");
        sessionOpened = false;
        closeFiscalDocument(0);
        // Автоинкассация при закрытии смены (таблица 1, ряд 1, поле 2)
        if (Integer.valueOf(1).equals(tables.get("1,1,2"))) cash = 0;
        return ok();
    }

    public int PrintReportWithCleaning() {
        return FNCloseSession();
    }

    public int PrintReportWithoutCleaning() {
        // Prints no X report and reads no totals here, while the real register prints the current
        // shift's totals.
        return offline() ? resultCode : ok();
    }

    public void Set_Summ1(long v) { summ[1] = v; }
    public void Set_Summ2(long v) { summ[2] = v; }
    public void Set_Summ3(long v) { summ[3] = v; }
    public void Set_Summ4(long v) { summ[4] = v; }
    public void Set_Summ5(long v) { summ[5] = v; }
    public void Set_Summ6(long v) { summ[6] = v; }
    public void Set_Summ7(long v) { summ[7] = v; }
    public void Set_Summ8(long v) { summ[8] = v; }
    public void Set_Summ9(long v) { summ[9] = v; }
    public void Set_Summ10(long v) { summ[10] = v; }
    public void Set_Summ11(long v) { summ[11] = v; }
    public void Set_Summ12(long v) { summ[12] = v; }
    public void Set_Summ13(long v) { summ[13] = v; }
    public void Set_Summ14(long v) { summ[14] = v; }
    public void Set_Summ15(long v) { summ[15] = v; }
    public void Set_Summ16(long v) { summ[16] = v; }
    public long Get_Summ1() { return summ[1]; }
    public long Get_Summ2() { return summ[2]; }
    public long Get_Summ3() { return summ[3]; }
    public long Get_Summ4() { return summ[4]; }

    public int CashIncome() {
        return moveCash(summ[1]);
    }

    public int CashOutcome() {
        return moveCash(-summ[1]);
    }

    // Чек
    public void Set_StringForPrinting(String text) {
    }

    /**
     * Prints nothing here, and the string passed to Set_StringForPrinting is dropped, while the
     * real driver prints it on the tape.
     */
    public int PrintString() {
        return offline() ? resultCode : ok();
    }

    public void Set_CheckType(int type) {
        checkType = type;
    }

    public void Set_Quantity(double quantity) {
        this.quantity = quantity;
    }

    public void Set_Price(long price) {
        this.price = price;
    }

    // Налоги и признаки расчёта стенд не учитывает: они лишь печатаются в чеке
    public void Set_Tax1(int tax) {
    }

    public void Set_TaxValueEnabled(boolean enabled) {
    }

    public void Set_Summ1Enabled(boolean enabled) {
    }

    public void Set_PaymentTypeSign(int sign) {
    }

    public void Set_PaymentItemSign(int sign) {
    }

    public void Set_TaxType(int type) {
    }

    public void Set_CorrectionType(int type) {
    }

    private int addLine(int type) {
        if (startDocument(type) != 0) return resultCode;
        document.total += Math.round(quantity * price);
        return ok();
    }

    public int FNOperation() {
        return addLine(checkType);
    }

    public int Sale() {
        return addLine(1);
    }

    public int ReturnSale() {
        return addLine(2);
    }

    public int CheckSubTotal() {
        if (offline()) return resultCode;
        summ[1] = document != null ? document.total : 0;
        return ok();
    }

    public void Set_TagNumber(int number) {
    }

    public void Set_TagType(int type) {
    }

    public void Set_TagValueStr(String value) {
    }

    public void Set_BinaryConversion(TBinaryConversion conversion) {
        binaryConversion = conversion;
    }

    public void Set_TagValueBin(String value) {
        tagValueBin = value;
    }

    /**
     * The tag number, type and value are dropped here, and only an open document is checked, while
     * the real driver sends the tag to the fiscal storage.
     */
    public int FNSendTag() {
        if (offline()) return resultCode;
        return document != null ? ok() : noDocument();
    }

    public int FNSendTagOperation() {
        if (offline()) return resultCode;
        if (document == null) return noDocument();
        if (binaryConversion == TBinaryConversion.BINARY_CONVERSION_HEX && !tagValueBin.matches("([0-9A-Fa-f]{2})*")) {
            return result(0x33, "Некорректные параметры в команде");
        }
        return ok();
    }

    public void Set_CustomerEmail(String email) {
        customerEmail = email;
    }

    public int FNBeginSTLVTag() {
        return offline() ? resultCode : ok();
    }

    public int FNSendCustomerEmail() {
        if (offline()) return resultCode;
        if (document == null) return noDocument();
        return customerEmail.isEmpty() ? result(0x33, "Некорректные параметры в команде") : ok();
    }

    public void Set_RoundingSumm(long sum) {
        roundingSumm = sum;
    }

    /** Closes the receipt against Summ1 (cash) to Summ16; the rounding discount holds for one receipt. */
    public int FNCloseCheckEx() {
        if (offline()) return resultCode;
        if (document == null) return noDocument();
        long total = document.total - roundingSumm, paid = 0;
        for (long s : summ) paid += s;
        long change = paid - total;
        if (change < 0) return result(0x45, "Сумма всех типов оплаты меньше итога чека");
        if (change > summ[1]) return result(0x33, "Сумма безналичной оплаты больше итога чека");
        boolean refund = document.type == 2;
        if (refund && cash < summ[1]) return result(0x46, "Не хватает наличности в кассе");
        cash += refund ? -summ[1] : summ[1] - change;
        if (refund) returnsSum += total; else salesSum += total;
        closeFiscalDocument(total);
        document = null;
        roundingSumm = 0;
        return ok();
    }

    public int CloseCheck() {
        return FNCloseCheckEx();
    }

    public int CancelCheck() {
        if (offline()) return resultCode;
        if (document == null) return noDocument();
        document = null;
        return ok();
    }

    public int FNCancelDocument() {
        return CancelCheck();
    }

    public void Set_CalculationSign(int sign) {
        calculationSign = sign;
    }

    /** Correction of Summ1 in total, Summ2 of it in cash: sign 1 takes cash in, 3 gives it out. */
    public int FNBuildCorrectionReceipt2() {
        if (startDocument(0) != 0) return resultCode;
        document = null;
        long cashPart = calculationSign == 3 ? -summ[2] : summ[2];
        if (cash + cashPart < 0) return result(0x46, "Не хватает наличности в кассе");
        cash += cashPart;
        closeFiscalDocument(summ[1]);
        return ok();
    }
}
