/*
 * Activity that hosts the Qt UI and exposes public methods operating one cash register and one
 * scale, both held in static fields. The ccmInit methods store a register only when its
 * initialisation succeeds. Later operations call it directly and return its results serialised
 * with toJson. ccmIsConnected, ccmIsDayOpened and shiftExceed24h return false when no register
 * exists. The other ccm methods throw NullPointerException in that case. onCreate must run first,
 * because it supplies the context that CCMApplicationState hands out.
 */
package ru.syvario.android.cashbox;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import io.sentry.android.core.SentryAndroid;
import io.sentry.core.Breadcrumb;
import io.sentry.core.Sentry;
import io.sentry.core.protocol.User;

import java.util.HashMap;
import java.util.Map;

import org.qtproject.qt5.android.bindings.QtActivity;

import ru.syvario.android.cashbox.ccm.AbstractCCM;
import ru.syvario.android.cashbox.ccm.AtolCCM;
import ru.syvario.android.cashbox.ccm.ShtrihClassicCCM;
import ru.syvario.android.cashbox.gui.RedirectActivity;
import ru.syvario.android.cashbox.scale.AbstractScale;
import ru.syvario.android.cashbox.scale.ShtrihScale;

public class MainActivity extends QtActivity {
    private final static String TAG = "MainActivity";
    /**
     * Static, so it is shared by all instances. Each successful init replaces it, while a failed
     * init leaves the previous register in place.
     */
    private static AbstractCCM ccm;
    private static AbstractScale scale;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the whole process, so the static register and scale never outlive the activity.
        System.exit(0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CCMApplicationState.setApplicationContext(this);
        // Sentry is initialised here, so sendLogToSentry and runNativeGUI depend on onCreate
        // having run.
        SentryAndroid.init(getApplicationContext());
    }

    // Результат экрана настроек драйвера АТОЛ, открытого AtolCCM.openAtolSettings
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only results carrying AtolCCM's request code and non-null data, and only if a
        // register exists. settingsCallback is called on whichever register that is.
        if (requestCode == AtolCCM.ATOL_INTENT_REQUEST_CODE && data != null && ccm != null) {
            ccm.settingsCallback(data);
        }
    }

    private void updateAtolSettings(String settings) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor editor = sp.edit();
        // apply writes the preference asynchronously, so the stored value may not be on disk yet
        // when this returns.
        editor.putString("ATOL_CCM_PREFERENCES_SETTINGS", settings);
        editor.apply();
    }

    /**
     * Applies the settings before tryInit and reports the outcome as the string "OK" or "NOT OK"
     * rather than a boolean.
     */
    public String ccmInitAtol(String settings) {
        AtolCCM ccm = new AtolCCM(this);
        ccm.updateDeviceSettings(settings);
        if (ccm.tryInit()) {
            Log.d(TAG, "ccmInitAtol: Atol CCM init successful.");
            MainActivity.ccm = ccm;
            return "OK";
        }
        return "NOT OK";
    }

    public boolean ccmInitShtrih() {
        ShtrihClassicCCM ccm = new ShtrihClassicCCM(this);
        Log.d(TAG, "ccmInitShtrih: Shtrih CCM init started.");
        if (ccm.init()) {
            Log.d(TAG, "ccmInitShtrih: Shtrih CCM init successful.");
            MainActivity.ccm = ccm;
            return true;
        }
        return false;
    }

    public boolean ccmInitShtrihCC() {
        ShtrihClassicCCM ccm = new ShtrihClassicCCM(this);
        Log.d(TAG, "Shtrih cashcore init started.");
        // Same as ccmInitShtrih, except that initialisation goes through initCC.
        if (ccm.initCC()) {
            Log.d(TAG, "Shtrih cashcore init successful.");
            MainActivity.ccm = ccm;
            return true;
        }
        return false;
    }

    public boolean ccmIsConnected() {
        return ccm != null && ccm.isConnected();
    }

    public boolean ccmIsDayOpened() {
        return ccm != null && ccm.isDayOpened();
    }

    public String getCCMInfo() {
        // No null check: calling this before a successful init throws NullPointerException.
        return ccm.getCCMInfoJson();
    }

    public String ccmCashIn(int amount) {
        return ccm.cashIn(amount).toJson();
    }

    public String ccmCashOut(int amount) {
        return ccm.cashOut(amount).toJson();
    }

    public String ccmXReport() {
        return ccm.printXOrder().toJson();
    }

    public String ccmZReport() {
        return ccm.printZOrder().toJson();
    }

    public String ccmSale(String order) {
        return ccm.sale(order).toJson();
    }
    
    public String ccmRefund(String order) {
        return ccm.refund(order).toJson();
    }

    public String ccmCorrection(String order) {
        return ccm.correction(order).toJson();
    }

    public String updateCCMSettings(String orderJson) {
        return ccm.updateCCMSettings(orderJson).toJson();
    }

    //Проверяет что смена открыта больше 24 часов.
    public boolean shiftExceed24h() {
        return ccm != null && ccm.shiftExceed24h();
    }

    /**
     * record is only logged. The scale object is created once and reused, while Connect runs on
     * every call.
     */
    public boolean scaleShtrihConnect(String record) {
        try {
            Log.d(TAG, "scaleShtrihConnect begin: " + record);
            if (scale == null)
                scale = new ShtrihScale(this);
            return scale.Connect();
        } catch (Exception e) {
            Log.e(TAG, "scaleShtrihConnect exception: " + e.toString());
            return false;
        }
    }

    /**
     * Returns 0 when there is no scale, when Connect fails or when an exception occurs, so 0
     * cannot be told apart from a real empty reading.
     */
    public float scaleShtrihGetWeigth() {
        try {
            if (scale != null && scale.Connect()) {
                Log.d(TAG, "Scale connected, reading weight data.");
                return scale.GetWeight();
            }
        } catch (Exception e) {
            Log.e(TAG, "scaleShtrihGetWeigth exception: " + e.toString());
        }
        return 0;
    }

    public void sendLogToSentry(String message, String requestData, String id, String posId) {
        // Null ids are replaced with "unknown" so that the user record always has both keys.
        if (id == null) {
            id = "unknown";
        }
        if (posId == null) {
            posId = "unknown";
        }

        Breadcrumb infoBreadcrumb = new Breadcrumb();
        infoBreadcrumb.setCategory("body");
        infoBreadcrumb.setMessage(requestData);

        // The breadcrumb is added before captureMessage so the captured event carries the request
        // data. setUser stays in effect for later events too.
        Sentry.addBreadcrumb(infoBreadcrumb);

        Map<String, String> userData = new HashMap<>();
        userData.put("ownerId", id);
        userData.put("posId", posId);

        User user = new User();
        user.setId(id);
        user.setOthers(userData);

        Sentry.setUser(user);

        Sentry.captureMessage(message);
    }

    public String getAppDataPath() {
        Context context = this.getApplicationContext();
        return context.getExternalFilesDir(null).getAbsolutePath();
    }

    public void runNativeGUI() {
        try {
            Intent intent = new Intent(this, RedirectActivity.class);
            startActivity(intent);
        } catch (Exception e) {
            // A failed launch is reported and then Sentry is closed, so later Sentry calls in this
            // process no longer send events.
            Sentry.captureException(e);
            Sentry.close();
        }
    }

    public void restartApp() {
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        // FLAG_CANCEL_CURRENT replaces any pending intent already registered with the same request
        // code, so repeated restarts schedule a single relaunch.
        PendingIntent mPendingIntent = PendingIntent.getActivity(getApplicationContext(), 123456, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager mgr = (AlarmManager)getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        // The relaunch fires about 100 ms after the process exits on the next line.
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, mPendingIntent);
        System.exit(0);
    }

    public String ccmPurchase(String record) {
        return "\"Ok\"";
    }

}
