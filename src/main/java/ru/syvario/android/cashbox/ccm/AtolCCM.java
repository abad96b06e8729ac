/*
 * Connects the application's cash-register interface (AbstractCCM) to a fiscal printer driver held
 * in drv. Callers pass JSON, which Gson turns into Payment, CorrectionNew or CCMSettings models,
 * and those values are loaded into the driver with setParam before the matching driver call. Most
 * operations first call prepareDevice, which opens the connection with the settings stored in
 * SharedPreferences. Failures come back as a CRMActionResult with a code (500 in most cases) and a
 * description built from the driver's error code and text. Money arrives in hundredths and is
 * divided by 100.0 before it reaches the driver. If the driver rejects the settings, a settings
 * screen is started, and settingsCallback saves and applies what that screen returns.
 */
package ru.syvario.android.cashbox.ccm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.HashMap;
import java.util.Locale;

import ru.obvonex.drivers10.fptr.Fptr;
import ru.obvonex.drivers10.fptr.IFptr;
import ru.obvonex.drivers10.fptr.settings.SettingsActivity;
import ru.syvario.android.cashbox.CCMApplicationState;
import ru.syvario.android.cashbox.MainActivity;
import ru.syvario.android.cashbox.models.CCMSettings;
import ru.syvario.android.cashbox.models.CorrectionNew;
import ru.syvario.android.cashbox.models.Goods;
import ru.syvario.android.cashbox.models.Payment;
import ru.syvario.android.cashbox.models.PaymentItem;
import ru.syvario.android.cashbox.models.StateOFDDocs;

/**
 * All methods share one driver instance, drv, and each setParam only stages values for the next
 * driver call. Any code placed between a setParam and the call that uses it must not issue driver
 * calls of its own.
 */
public class AtolCCM extends AbstractCCM {
    /**
     * Preference key for the driver settings string. updateDeviceSettings writes it and
     * getSavedSettings reads it.
     */
    public static final String CCM_PREFERENCES_SETTINGS = "ATOL_CCM_PREFERENCES_SETTINGS";
    // Код активности "Настройки"
    private static final int REQUEST_SHOW_SETTINGS = 1;
    /**
     * The constructor creates this driver on the activity, and init and tryInit replace it with
     * one built on the application context. tryInit can also leave it null, and every operation
     * here dereferences it.
     */
    private IFptr drv = null;

    /**
     * Used both to parse incoming JSON into models and to serialize the status and info maps that
     * are returned as strings.
     */
    private Gson gson = new GsonBuilder().setDateFormat("dd-MMM-yyyy").create();

    private Activity activity = null;
    /**
     * Stays null until init, tryInit or openDeviceSettings assigns it. getSavedSettings reads
     * preferences through it, so prepareDevice depends on one of those having run.
     */
    private Context appContext = null;

    /**
     * Holds the same value, 1, as REQUEST_SHOW_SETTINGS, which is the code openAtolSettings
     * actually passes when it starts the settings screen.
     */
    public final static int ATOL_INTENT_REQUEST_CODE = 1;

    private String TAG = "ATOL_CCM";

    public AtolCCM(Activity activity) {
        this.activity = activity;
        drv = new Fptr(activity);
    }

    /**
     * Posts to the UI thread because the activity is started from the activity's own thread.
     * Preference settings are preferred, and the live device settings are read only when
     * getSavedSettings itself returned null.
     */
    private void openAtolSettings() {

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String savedSettings = getSavedSettings();
                String deviceSettings = savedSettings == null ? getDeviceSettings() : savedSettings;
                // Запуск атоловской SettingsActivity для настроек драйвера
                Intent intent = new Intent(activity, SettingsActivity.class);
                // Передаем в экран настроек текущие настройки
                intent.putExtra("DEVICE_SETTINGS", deviceSettings);
                // The chosen screen reports back through the activity's result mechanism with
                // request code 1. settingsCallback reads the DEVICE_SETTINGS extra that such a
                // result carries.
                activity.startActivityForResult(intent, REQUEST_SHOW_SETTINGS);
            }
        });

    }

    /**
     * Stores the settings string under CCM_PREFERENCES_SETTINGS. apply() updates the in-memory
     * preferences at once and writes to disk later, so a following getSavedSettings already sees
     * the new value.
     */
    public void updateDeviceSettings(String deviceSettings) {

        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(CCM_PREFERENCES_SETTINGS, deviceSettings);
        editor.apply();
    }

    @Override
    public void settingsCallback(Intent data) {

        // With no extras there is nothing to apply, and control falls straight through to
        // openAtolSettings.
        if(data.getExtras() != null) {
            String deviceSettings = data.getExtras().getString("DEVICE_SETTINGS");

            // Записали изменения настроек в Preferences
            updateDeviceSettings(deviceSettings);
            // Применили настройки к драйверу
            drv.setSettings(deviceSettings);
            // Пробуем открыть связь с устройством
            drv.open();
            drv.beep();
            // drv.open() has already run, so prepareDevice normally takes its already-open branch
            // here and reports the driver's last error code.
            if (prepareDevice() == 0) {
                // Если связь успешно открыта, подаем сигнал
                beep();
                return;
            }
        }
        // Если вызов драйвера завершился неуспехом либо не пришли настройки, вызываем окно настроек драйвера
        openAtolSettings();
    }

    @Override
    public boolean init() {
        try {
            appContext = activity.getApplicationContext();
            drv = new Fptr(appContext);

            if (prepareDevice() == 0) {
                drv.beep();
                return true;
            }
        }
        catch (NullPointerException e) {
            // Falls back to a driver bound to the activity, so that openAtolSettings can still run
            // after the exception.
            drv = new Fptr(activity);
        }
        openAtolSettings();
        return false;
    }

    /**
     * Same connection attempt as init, but it never shows the settings screen. On a
     * NullPointerException the driver is dropped rather than recreated.
     */
    public boolean tryInit() {

        boolean result = false;

        try {
            appContext = activity.getApplicationContext();
            drv = new Fptr(appContext);

            if (prepareDevice() == 0) {
                drv.beep();
                result = true;
            }
        }
        catch (NullPointerException e) {

            drv = null;
            result = false;
        }

        return result;
    }

    @Override
    public boolean isConnected() {
        // Not a read-only probe: when the driver is closed, this applies the saved settings and
        // opens the connection.
        return (prepareDevice() == 0);
    }

    @Override
    public boolean isDayOpened() {
        final int STAT_MODE_OPENED	= 1;
        final int STAT_MODE_OPENED24 = 2;

        boolean open = false;
        drv.setParam(65587, 0);
        drv.queryData();
        long mode = drv.getParamInt(65592);
        if ((mode == STAT_MODE_OPENED) || (mode == STAT_MODE_OPENED24)) {
            open = true;
        }
        return open;
    }

    @Override
    public boolean shiftExceed24h() {
        boolean exceed = false;
        drv.setParam(65587, 0);
        drv.queryData();
        long mode = drv.getParamInt(65592);
        if (mode == 2) {
            exceed = true;
        }
        return exceed;
    }

    /**
     * Packs the driver code, its description and a message into one object for Gson. Only
     * apiPrinterStatus uses it, when device preparation fails.
     */
    private String getCCMResponse(final int ccmCode, final String ccmDescription, final String errorMessage) {
        Object response = new Object() {
            int code = ccmCode;
            String description = ccmDescription;
            String message = errorMessage;
        };
        return gson.toJson(response);
    }

    @Override
    public int prepareDevice() {
        if (!drv.isOpened()) {
            int rc = drv.setSettings(getSavedSettings());

            if (rc != 0) {
                Log.d(TAG, "prepareDevice: Ошибка установки настроек");
                // A failure to apply settings returns before open() is attempted, so the
                // connection is never tried with settings the driver rejected.
                return drv.errorCode();
            }
            if (drv.open() != 0) {
                Log.d(TAG, "prepareDevice: Ошибка подключения к устройству");
                return drv.errorCode();
            }
            Log.d(TAG, "prepareDevice: подключен.");
            return drv.errorCode();
        }
        Log.d(TAG, "prepareDevice: уже подключен.");
        return drv.errorCode();
    }

    @Override
    public CRMActionResult printZOrder() {

        CRMActionResult rev = new CRMActionResult();
        rev.message = "Печать Z-отчета";

        // A failed connection returns at once with code 500, and no report call is made.
        if (prepareDevice() != 0) {
            rev.code = 500;
            rev.description = String.format(Locale.getDefault(), "Ошибка подготовки устройства %d: %s", drv.errorCode(), drv.errorDescription());
            return rev;
        }

        drv.setParam(65546, 0);

        if (drv.report() != 0) {
            rev.code = 500;
            rev.description = String.format(Locale.getDefault(), "Ошибка формирования отчета %d: %s", drv.errorCode(), drv.errorDescription());
        }

        // On success only message is filled in; code and description keep whatever CRMActionResult
        // starts with.
        return rev;
    }

    @Override
    public CRMActionResult printXOrder() {

        CRMActionResult rev = new CRMActionResult();
        rev.message = "Печать X-отчета";

        if (prepareDevice() != 0) {
            rev.code = 500;
            rev.description = String.format(Locale.getDefault(), "Ошибка подготовки устройства %d: %s", drv.errorCode(), drv.errorDescription());
            return rev;
        }

        drv.setParam(65546, 1);

        if (drv.report() != 0) {
            rev.code = 500;
            rev.description = String.format(Locale.getDefault(), "Ошибка формирования отчета %d: %s", drv.errorCode(), drv.errorDescription());
        }

        return (rev);
    }

    public void beep() {
        drv.beep();
    }

    @Override
    public String getSavedSettings() {
        String deviceSettings = null;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
        if (prefs.getString(CCM_PREFERENCES_SETTINGS, null) != null) {
            deviceSettings = prefs.getString(CCM_PREFERENCES_SETTINGS, null);
        }
        else {
            deviceSettings = getDeviceSettings();
        }
        return deviceSettings;
    }

    @Override
    public String getDeviceSettings() {
        drv.open();
        return drv.getSettings();
    }

    @Override
    public CRMActionResult cashIn(int sum) {

        CRMActionResult rev = new CRMActionResult();
        rev.message = "Печать чека внесения";

        if (prepareDevice() != 0) {
            rev.code = 500;
            rev.description = String.format(Locale.getDefault(), "Ошибка подключения драйвера %d: %s", drv.errorCode(), drv.errorDescription());
            return rev;
        }

        drv.setParam(65613, sum / 100.0);

        if (drv.cashIncome() != 0) {
            Log.d(TAG, "Ошибка внесения денег в кассу");
            Log.d(TAG, String.format("ATOL result code: %d", drv.errorCode()));
            rev.code = 500;
            rev.description = String.format(Locale.getDefault(), "Ошибка внесения денег в кассу %d: %s", drv.errorCode(), drv.errorDescription());
        }

        return rev;
    }

    @Override
    public CRMActionResult cashOut(int sum) {

        CRMActionResult rev = new CRMActionResult();
        rev.message = "Печать чека изъятия";

        if (prepareDevice() != 0) {
            rev.code = 500;
            rev.description = String.format(Locale.getDefault(), "Ошибка подключения драйвера %d: %s", drv.errorCode(), drv.errorDescription());
            return rev;
        }

        drv.setParam(65613, sum / 100.0);

        if (drv.cashOutcome() != 0) {
            Log.d(TAG, "Ошибка внесения денег в кассу");
            Log.d(TAG, String.format("ATOL result code: %d", drv.errorCode()));
            rev.code = 500;
            rev.description = String.format(Locale.getDefault(), "Ошибка изъятия денег из кассы %d: %s", drv.errorCode(), drv.errorDescription());
        }

        return rev;
    }

    /**
     * The sum is converted back to hundredths, rounded to the nearest. If the query fails, the
     * driver error code is returned in place of the sum.
     */
    private int getPrinterSum() {
        drv.setParam(65587, 1);

        if (drv.queryData() != 0) {
            Log.d(TAG, "Ошибка получения количества денег в кассе");
            Log.d(TAG, String.format("ATOL result code: %d", drv.errorCode()));
            return drv.errorCode();
        }

        // Rounding absorbs floating-point error: a reading of 0.29 times 100 gives
        // 28.999999999999996, and Math.round turns it into 29 rather than truncating it to 28.
        return (int) Math.round(drv.getParamDouble(65613) * 100.0);
    }

    /**
     * Starts MainActivity from the application context, which requires FLAG_ACTIVITY_NEW_TASK. The
     * call also replaces appContext with the context held by CCMApplicationState.
     */
    public void openDeviceSettings() {
        appContext = CCMApplicationState.getInstance().getContext();
        Intent dialogIntent = new Intent(appContext, MainActivity.class);
        dialogIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        appContext.startActivity(dialogIntent);
    }

    @Override
    public String getCCMInfoJson() {
        try {
            return gson.toJson(getCCMInfo());
        } catch (Exception err) {
            return "{\"error\": \"Exception on getCCMInfo\" }";
        }
    }

    /**
     * Only the cash-drawer sum comes from the device. The four cumulative sums are constant zeros
     * and the cashier name is a fixed literal. The sum uses the hundredths value from
     * getPrinterSum.
     */
    private HashMap<String, Object> getCCMInfo() {
        HashMap<String, Object> result = new HashMap<>();
        HashMap<String, Object> cumulativeSumInfo = new HashMap<>();
        HashMap<String, Object> cashDrawerSum = new HashMap<>();
        cashDrawerSum.put("sum", getPrinterSum());
        cumulativeSumInfo.put("outcome", 0);
        cumulativeSumInfo.put("outcome_return", 0);
        cumulativeSumInfo.put("income", 0);
        cumulativeSumInfo.put("income_return", 0);
        result.put("cumulative_sum_info", cumulativeSumInfo);
        result.put("cash_drawer_sum", cashDrawerSum);
        result.put("cashier_name", "Пётр Семёнович");
        return result;
    }

    /**
     * The count starts at -1 and stays there when the query fails, so callers can tell a failed
     * query from zero documents. The first document date is filled only on success.
     */
    private StateOFDDocs getCountNotPushedOFDDocs() {
        StateOFDDocs result = new StateOFDDocs();
        result.setCount(-1);

        drv.setParam(65622, 1);

        if (drv.fnQueryData() != 0) {
            Log.w(TAG, "Ошибка получения данных из ФН");
            Log.d(TAG, String.format("ATOL result code: %d", drv.errorCode()));
            Log.d(TAG, String.format("ATOL result description: %s", drv.errorDescription()));
            return result;
        }

        result.setCount((int) drv.getParamInt(65625));
        result.setFirstDocDate(drv.getParamDateTime(65590));

        return result;
    }

    /**
     * The header and trailer each hold three empty lines, which matches the 3 that
     * apiPrinterStatus reports under document_lines. Only driver_version is read from the driver.
     */
    private HashMap<String, Object> getAdditionalInfo() {
        HashMap<String, Object> result = new HashMap<>();
        HashMap<String, Object> header = new HashMap<>();
        HashMap<String, Object> trailer = new HashMap<>();
        header.put("line 1", "");
        header.put("line 2", "");
        header.put("line 3", "");
        trailer.put("line 1", "");
        trailer.put("line 2", "");
        trailer.put("line 3", "");
        result.put("driver_version", drv.version());
        result.put("driver_server_version", 0);
        result.put("header", header);
        result.put("trailer", trailer);
        return result;
    }

    @Override
    public String apiPrinterStatus() {

        if (prepareDevice() != 0) {
            // This path returns the short code/description/message response instead of the full
            // status map.
            return getCCMResponse(drv.errorCode(), drv.errorDescription(),"Ошибка подготовки устройства");
        }

        drv.setParam(65587, 18);
        drv.queryData();
        long lineLength = drv.getParamInt(65601);

        HashMap<String, Object> documentLines = new HashMap<>();
        documentLines.put("header", 3);
        documentLines.put("trailer", 3);

        StateOFDDocs stateOFDDocs = getCountNotPushedOFDDocs();
        HashMap<String, Object> result = new HashMap<>();
        result.put("error", 0);
        result.put("driver", drv.version());
        result.put("54fz", true);
        result.put("not_push_ofd_doc", stateOFDDocs);
        result.put("day_opened", isDayOpened());
        result.put("rec", "normal"); // TODO: получение статуса онлайн/оффлайн
        result.put("item_post_pre_line", true);
        result.put("document_lines", documentLines);
        result.put("line_length", lineLength);
        result.put("item_max_length", lineLength * 2L);
        result.put("message_max_length", lineLength);
        result.put("quantity_decimal_places", 3);
        result.put("additional", getAdditionalInfo());
        result.put("ccm_info", getCCMInfo());

        return gson.toJson(result);
    }

    @Override
    public CRMActionResult refund(String paymentJson) {
        Payment payment = gson.fromJson(paymentJson, Payment.class);
        payment.setType(2);
        return sale(gson.toJson(payment));
    }

    @Override
    public CRMActionResult sale(String paymentJson) {
        //region Описание кодов системы налогообложения ККМ Атол
        // LIBFPTR_TT_OSN = 1;      // Общая
        // LIBFPTR_TT_USN_INCOME = 2;   // Упрощенная доход
        // LIBFPTR_TT_USN_INCOME_OUTCOME = 4; // Упрощенная доход минус расход
        // LIBFPTR_TT_ENVD = 8;     // Единый налог на вмененный доход
        // LIBFPTR_TT_ESN = 16;     // Единый сельскохозяйственный налог
        // LIBFPTR_TT_PATENT = 32;  // Патентная
        //endregion

        Log.i(TAG, "Payment JSON: " + paymentJson);
        Payment payment = gson.fromJson(paymentJson, Payment.class);

        CRMActionResult rev = new CRMActionResult();
        // Type 2 selects the refund wording; any other type is reported as a sale.
        rev.message = String.format("Печать чека %s", payment.getType() == 2 ? "возврата" : "продажи");

        String cashier = payment.getOperatorInn();

        // Установка в ЭККА ИНН кассира
        if (cashier != null && !cashier.isEmpty()) {
            // A failed cashier login is only logged. The sale continues without that login.
            Log.d(TAG, "Set cashier INN: " + cashier);
            drv.setParam(1203, cashier);
            if (drv.operatorLogin() != 0) { // Регистрация кассира в ккт
                Log.d(TAG, "Set cashier INN error " + drv.errorCode() + ": " + drv.errorDescription());
            }
        }

        // Тип чека: 2 - возврат прихода, 1 - приход
        int receiptType = payment.getType() == 2 ? 2 : 1;
        // Any type other than 2, including 0 or 3, is sent as 1.
        drv.setParam(65545, receiptType);

        // When check is 1, the receipt needs a customer contact: email and phone joined by a
        // space, or whichever one is non-empty. With neither, the method returns code 400 before
        // any receipt is opened, so nothing needs cancelling.
        if (payment.getCheck() == 1) {
            String email = payment.getClient().getEmail();
            String phone = payment.getClient().getPhone();
            String customerText = "";

            if (!email.isEmpty() && !phone.isEmpty()) {
                customerText = email + " " + phone;
            } else if (!email.isEmpty()) {
                customerText = email;
            } else if (!phone.isEmpty()) {
                customerText = phone;
            } else {
                rev.code = 400;
                rev.description = String.format(Locale.getDefault(), "Не задан email или телефон клиента для отправки электронного чека %d: %s", drv.errorCode(), drv.errorDescription());
                return rev;
            }

            drv.setParam(1008, customerText);
        }

        // Tax systems 1 to 6 map to the driver values 1, 2, 4, 8, 16 and 32 listed in the region
        // comment above. Any other value leaves the parameter unset, and the device applies its
        // default.
        switch (payment.getTaxSystem()) {
            case 1:
                Log.d(TAG, "СНО: ОСН");
                drv.setParam(1055, 1);
                break;
            case 2:
                Log.d(TAG, "СНО: УСН");
                drv.setParam(1055, 2);
                break;
            case 3:
                Log.d(TAG, "СНО: УСН доход-расход");
                drv.setParam(1055, 4);
                break;
            case 4:
                Log.d(TAG, "СНО: ЕНВД");
                drv.setParam(1055, 8);
                break;
            case 5:
                Log.d(TAG, "СНО: ЕСХН");
                drv.setParam(1055, 16);
                break;
            case 6:
                Log.d(TAG, "СНО: патент");
                drv.setParam(1055, 32);
                break;
            default:
                Log.d(TAG, "Применяется СНО по умолчанию.");
                break;
        }

        // The document is cancelled on an open failure, which clears any partly opened state
        // before returning.
        if (drv.openReceipt() != 0) {
            rev.code = 500;
            rev.description = String.format(Locale.getDefault(), "Ошибка открытия документа %d: %s", drv.errorCode(), drv.errorDescription());
            drv.cancelReceipt();
            return rev;
        }

        // The header and the messages use 2 for the 65538 setting, while item pre and post lines
        // use 0.
        if (!payment.getAdditional().getHeader().isEmpty()) {
            drv.setParam(65536, payment.getAdditional().getHeader());
            drv.setParam(65538, 2);
            drv.printText();
        }

        for (Goods item: payment.getItems()) {


            Log.i(TAG, "Register position " + item.getDescription());

            // Предварительная строка
            if (!item.getPreLine().equals("")) {
                drv.setParam(65536, item.getPreLine());
                drv.setParam(65538, 0);
                drv.printText();
            }

            // The model stores the price in hundredths and the quantity in thousandths. A price of
            // 1999 and a quantity of 1500 reach the driver as 19.99 and 1.5.
            double unitPrice = item.getUnitPrice() / 100.0; // цена за единицу

            drv.setParam(65631, item.getDescription());
            drv.setParam(65632, unitPrice);
            drv.setParam(65633, item.getQuantity() / 1000.0);
            drv.setParam(65569, getTaxNumber(item.getVat()));

            // Only marked goods carry a non-empty tag-1162 string. The details are logged, and the
            // decoded bytes are attached to this position.
            if (!item.getMarkTAG1162().isEmpty()) {
                Log.i(TAG, "Маркированный товар: " + item.getDescription()
                        + "; Mark type: " + item.getMarkType()
                        + "; Group: " + item.getMarkGroup()
                        + ", GTIN: " + item.getMarkGTIN()
                        + ", Serial: " + item.getMarkSerial()
                        + ", MRP: " + item.getMarkMRP()
                        + ", TAG1162: " + item.getMarkTAG1162()
                        + "; QRCodes: ");
                for (String qr: item.getQrCodes()) {
                    Log.i(TAG, qr + " ");
                }

                String base64TM = item.getMarkTAG1162();
                // The mark string holds Base64 text and is decoded into the binary product code.
                try {
                    // Android's Base64.decode throws IllegalArgumentException on malformed input.
                    // That case cancels the receipt and returns code 500 with the offending
                    // string.
                    drv.setParam(1162, Base64.decode(base64TM, Base64.DEFAULT));
                } catch (IllegalArgumentException e) {
                    rev.code = 500;
                    rev.description = "Неверный код маркировки (тег 1162): " + base64TM;
                    drv.cancelReceipt();
                    return rev;
                }
            }

            // The two sign values are sent only when positive. Zero or a negative value leaves the
            // parameter unset for this position.
            if (item.getPaymentItemSign() > 0) {
                drv.setParam(1212, item.getPaymentItemSign());
            }

            if (item.getPaymentTypeSign() > 0) {
                drv.setParam(1214, item.getPaymentTypeSign());
            }

            // Registers the position from the description, price, quantity, tax code and optional
            // mark and sign values staged above.
            if (drv.registration() != 0) {
                rev.code = 500;
                rev.description = String.format(Locale.getDefault(), "Ошибка добавления позиции %d: %s", drv.errorCode(), drv.errorDescription());
                drv.cancelReceipt();
                return rev;
            }
            // Завершающая строка
            if (!item.getPostLine().equals("")) {
                drv.setParam(65536, item.getPostLine());
                drv.setParam(65538, 0);
                drv.printText();
            }
        }

        Log.d(TAG, "Apply payments");

        // Payment types 1 to 4 map to driver values 0 to 3, and each sum is in hundredths. An
        // unknown type cancels the receipt and returns code 1710.
        for (PaymentItem pi: payment.getPayments()) {
            Log.d(TAG, "Add payment\n\tType: " + pi.getType() + "\n\tSumm: " + pi.getSumm() + "\n\t");
            switch (pi.getType()) {
                case 1:
                    Log.i(TAG, "Способ оплаты: наличные. Код ККМ: 1");
                    drv.setParam(65564, 0);
                    break;
                case 2:
                    Log.i(TAG, "Способ оплаты: карта. Код ККМ: 2");
                    drv.setParam(65564, 1);
                    break;
                case 3:
                    Log.i(TAG, "Способ оплаты: предоплата");
                    drv.setParam(65564, 2);
                    break;
                case 4:
                    Log.i(TAG, "Способ оплаты: постоплата");
                    drv.setParam(65564, 3);
                    break;
                default:
                    rev.code = 1710;
                    rev.description = "Неизвестный способ оплаты: " + pi.getType();
                    drv.cancelReceipt();
                    return rev;
            }
            drv.setParam(65565, pi.getSumm() / 100.0);

            if (drv.payment() != 0) {
                rev.code = 500;
                rev.description = String.format(Locale.getDefault(), "Ошибка добавления оплаты %d: %s", drv.errorCode(), drv.errorDescription());
                drv.cancelReceipt();
                return rev;
            }
        }

        // The change is read after the last payment has been added and is only logged; it does not
        // go into the result.
        double change = drv.getParamDouble(65567);
        Log.d(TAG, "Change: " + change);

        for (String message: payment.getMessages()) {
            drv.setParam(65536, message);
            drv.setParam(65538, 2);
            drv.printText();
        }

        // Закрыть чек
        if (drv.closeReceipt() != 0 // закрытие не удалось
                && !recheck_document_close_error(0) // проверка показала, что документ не закрыт
                && drv.closeReceipt() != 0 // повторная попытка закрытия чека тоже не удалась
        ) {
            // Если чек не получилось закрыть, нужно отменить документ
            rev.code = 500;
            // Reaching this line means the first close failed, the status recheck did not confirm
            // a closed document, and a second close also failed. If either the recheck or the
            // retry succeeds, the receipt is treated as closed.
            rev.description = String.format(Locale.getDefault(), "Ошибка закрытия чека %d: %s", drv.errorCode(), drv.errorDescription());
            drv.cancelReceipt();
            return rev;
        }

        // The document number and doc_fpd are filled only when this query succeeds. The sale still
        // reports success if it fails.
        drv.setParam(65622, 5);

        if (drv.fnQueryData() == 0) {
            rev.doc_num_ccm = String.valueOf(drv.getParamInt(65598));
            rev.doc_fpd = drv.getParamString(65626);
        }

        rev.description = "Успешно.";

        return rev;
    }

    /**
     * Returns true only when the device confirms the receipt is closed. A negative check result is
     * retried for attempt 0, 1 and 2, sleeping 1 s before each retry, so the wait is at most about 3
     * s. At attempt 3 it gives up with false. An interrupt during the sleep is swallowed and the next
     * check still runs.
     */
    private boolean recheck_document_close_error(int attempt) {
        if (drv.checkDocumentClosed() < 0) {
            // recheck it later
            if (attempt >= 3) {
                return false;
            }
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            return recheck_document_close_error(attempt + 1);
        }

        // After a successful check, this flag alone decides whether the document counts as closed.
        if (!drv.getParamBool(65644)) {
            return false;
        }

        return true;
    }

    @Override
    public CRMActionResult correction(String correctionJson) {
        CRMActionResult rev = new CRMActionResult();
        rev.message = "Печать чека коррекции";

        CorrectionNew correction = gson.fromJson(correctionJson, CorrectionNew.class);

        drv.setParam(1177, correction.getDescription());
        drv.setParam(1178, correction.getReason_doc_date());
        drv.setParam(1179, correction.getReason_doc());


        // Must run after the three reason tags are set and before tag 1174 is staged, because the
        // array read back here is the combined value of those tags.
        drv.utilFormTlv();
        byte[] array = drv.getParamByteArray(65624);

        // Задать параметры коррекции
        int correctionType;
        // Type 0 maps to correction type 7 (self-initiated). Any other value maps to 9 (by order).
        if (correction.getType() == 0)
            correctionType = 7; // Самостоятельная операция
        else
            correctionType = 9; // По предписанию

        drv.setParam(65545, correctionType);
        drv.setParam(1173, correction.getInitiated_by());
        drv.setParam(1174, array);

        // Открыть чек коррекции
        if (drv.openReceipt() != 0) {
            rev.code = 500;
            rev.description = String.format(Locale.getDefault(), "Ошибка открытия чека коррекции %d: %s", drv.errorCode(), drv.errorDescription());
            return rev;
        }

        // Оплаты
        drv.setParam(65564, 0);
        drv.setParam(65565, correction.getSumm_cash());

        if (drv.payment() != 0) {
            rev.code = 500;
            rev.description = String.format(Locale.getDefault(), "Ошибка добавления оплаты наличными %d: %s", drv.errorCode(), drv.errorDescription());
            drv.cancelReceipt();
            return rev;
        }

        drv.setParam(65564, 1);
        drv.setParam(65565, correction.getSumm_cashless());
        if (drv.payment() != 0) {
            rev.code = 500;
            rev.description = String.format(Locale.getDefault(), "Ошибка добавления оплаты безналичными %d: %s", drv.errorCode(), drv.errorDescription());
            drv.cancelReceipt();
            return rev;
        }

        // Разбивка по налогам
        drv.setParam(65569, 5);
        drv.setParam(65570, correction.getSumm_tax_0());
        if (drv.receiptTax() != 0) {
            rev.code = 500;
            rev.description = String.format(Locale.getDefault(), "Ошибка добавления суммы налога (0) %d: %s", drv.errorCode(), drv.errorDescription());
            drv.cancelReceipt();
            return rev;
        }
        drv.setParam(65569, 2);
        drv.setParam(65570, correction.getSumm_tax_10());
        if (drv.receiptTax() != 0) {
            rev.code = 500;
            rev.description = String.format(Locale.getDefault(), "Ошибка добавления налога(10) %d: %s", drv.errorCode(), drv.errorDescription());
            drv.cancelReceipt();
            return rev;
        }
        drv.setParam(65569, 7);
        drv.setParam(65570, correction.getSumm_tax_18());
        if (drv.receiptTax() != 0) {
            rev.code = 500;
            rev.description = String.format(Locale.getDefault(), "Ошибка добавления суммы налога (20) %d: %s", drv.errorCode(), drv.errorDescription());
            drv.cancelReceipt();
            return rev;
        }
        drv.setParam(65569, 4);
        drv.setParam(65570, correction.getSumm_tax_110());
        if (drv.receiptTax() != 0) {
            rev.code = 500;
            rev.description = String.format(Locale.getDefault(), "Ошибка добавления суммы налога (110) %d: %s", drv.errorCode(), drv.errorDescription());
            drv.cancelReceipt();
            return rev;
        }
        drv.setParam(65569, 8);
        drv.setParam(65570, correction.getSumm_tax_118());
        if (drv.receiptTax() != 0) {
            rev.code = 500;
            rev.description = String.format(Locale.getDefault(), "Ошибка добавления суммы налога (120) %d: %s", drv.errorCode(), drv.errorDescription());
            drv.cancelReceipt();
            return rev;
        }

        drv.setParam(65569, 6);
        drv.setParam(65570, correction.getSumm_tax_none());
        if (drv.receiptTax() != 0) {
            rev.code = 500;
            rev.description = String.format(Locale.getDefault(), "Ошибка добавления суммы без налога %d: %s", drv.errorCode(), drv.errorDescription());
            drv.cancelReceipt();
            return rev;
        }

        // Итог
        drv.setParam(65613, correction.getSumm_cash() + correction.getSumm_cashless());
        if (drv.receiptTotal() != 0) {
            rev.code = 500;
            rev.description = String.format(Locale.getDefault(), "Ошибка добавления суммы коррекции %d: %s", drv.errorCode(), drv.errorDescription());
            drv.cancelReceipt();
            return rev;
        }

        // Закрыть чек
        if (drv.closeReceipt() != 0) {

            // A failed close cancels the correction receipt. No early return is needed because the
            // method ends here either way.
            rev.code = 500;
            rev.description = String.format(Locale.getDefault(), "Ошибка закрытия чека коррекции %d: %s", drv.errorCode(), drv.errorDescription());
            drv.cancelReceipt();
        }

        return rev;
    }

    @Override
    public CRMActionResult updateCCMSettings(String settingsJson) {
        CRMActionResult result = new CRMActionResult();
        result.message = "Установка настроек ККТ";

        CCMSettings ccmSettings = gson.fromJson(settingsJson, CCMSettings.class);

        // Установка в ЭККА ФИО кассира
        drv.setParam(1021, ccmSettings.getCashierName());
        if (drv.operatorLogin() != 0) { // Регистрация установленного кассира в ккт
            Log.e(TAG, "Ошибка установки ФИО кассира для ККМ Atol");
            Log.e(TAG, "ATOL result code" + drv.errorCode());
            Log.e(TAG, "ATOL result description" + drv.errorDescription());
        }

        // Установка в ЭККА настройки автоинкассации
        drv.setParam(4, ccmSettings.isAutoEncashmentsEnabled());
        if (drv.writeDeviceSetting() != 0) {
            Log.e(TAG, "Ошибка установки настройки автоинкассации для ККМ Atol");
            Log.e(TAG, "ATOL result code" + drv.errorCode());
            Log.e(TAG, "ATOL result description" + drv.errorDescription());
            result.code = 500;
            result.description = String.format(Locale.getDefault(), "Ошибка установки настройки автоинкассации %d: %s", drv.errorCode(), drv.errorDescription());
            drv.resetError();
            return result;
        }

        return result;
    }

    // Преобразование ставки НДС в код налога ККТ
    private int getTaxNumber(int shtNum) {

        // Unlisted rates fall back to 4. -1 maps to 6, the same code correction()
        // uses for the sum without tax.
        int nLB = 4;

        // For example, rates 20 and 18 both give 7, and 118 gives 8. Rate 110 has no case and
        // takes the default 4, the same code correction() uses for the 110 sum.
        switch (shtNum) {
            case 10:
                nLB = 2;
                break;
            case 0:
                nLB = 5;
                break;
            case -1:
                nLB = 6;
                break;
            case 20:
            case 18:
                nLB = 7;
                break;
            case 118:
                nLB = 8;
                break;
        }

        return nLB;
    }
}
