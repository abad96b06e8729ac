/*
 * Stand-in for the ATOL fiscal register driver's interface (ru.obvonex.drivers10.fptr.IFptr, part
 * of a native driver library that can't be had here): the calls AtolCCM makes and the parameter
 * numbers it passes, named here after what AtolCCM does with them.
 */
package ru.obvonex.drivers10.fptr;

import java.util.Date;

public interface IFptr {
    // Входные и выходные параметры, по номерам, которые передаёт AtolCCM
    int AUTO_ENCASHMENT = 4;          // настройка ККТ: инкассация при закрытии смены
    int TAG_CASHIER = 1021;
    int TAG_CASHIER_INN = 1203;
    int TEXT = 65536;
    int RECEIPT_TYPE = 65545;         // 2 - возврат прихода, иначе приход
    int REPORT_TYPE = 65546;          // 0 - Z-отчёт, 1 - X-отчёт
    int PAYMENT_TYPE = 65564;         // 0 - наличные
    int PAYMENT_SUM = 65565;
    int CHANGE = 65567;
    int DATA_TYPE = 65587;            // queryData: 0 - состояние, 1 - наличные в ящике, 18 - ширина ленты
    int DATE_TIME = 65590;
    int SHIFT_STATE = 65592;          // 0 - закрыта, 1 - открыта, 2 - открыта больше 24 часов
    int DOCUMENT_NUMBER = 65598;
    int LINE_LENGTH = 65601;
    int SUM = 65613;
    int FN_DATA_TYPE = 65622;         // fnQueryData: 1 - обмен с ОФД, 5 - последний чек
    int TLV = 65624;
    int DOCUMENTS_COUNT = 65625;
    int FISCAL_SIGN = 65626;
    int NAME = 65631;
    int PRICE = 65632;
    int QUANTITY = 65633;
    int DOCUMENT_CLOSED = 65644;

    int setSettings(String settings);
    String getSettings();
    int open();
    boolean isOpened();
    int beep();
    int errorCode();
    String errorDescription();
    int resetError();
    String version();

    void setParam(int id, long value);
    void setParam(int id, double value);
    void setParam(int id, boolean value);
    void setParam(int id, String value);
    void setParam(int id, byte[] value);
    void setParam(int id, Date value);
    long getParamInt(int id);
    double getParamDouble(int id);
    boolean getParamBool(int id);
    String getParamString(int id);
    byte[] getParamByteArray(int id);
    Date getParamDateTime(int id);

    int queryData();
    int fnQueryData();
    int report();
    int cashIncome();
    int cashOutcome();
    int operatorLogin();
    int writeDeviceSetting();
    int utilFormTlv();
    int openReceipt();
    int printText();
    int registration();
    int payment();
    int receiptTax();
    int receiptTotal();
    int closeReceipt();
    int cancelReceipt();
    int checkDocumentClosed();
}
