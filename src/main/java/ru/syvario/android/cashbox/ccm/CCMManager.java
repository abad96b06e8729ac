/*
 * Keeps one shared CCMManager in Instance, and the private constructor stops any other from being
 * made; getCCM reads that instance's ccm field.
 */
package ru.syvario.android.cashbox.ccm;

import android.app.Activity;

public class CCMManager {

    private AbstractCCM ccm;

    public static final CCMManager Instance = new CCMManager();

    private CCMManager() {}

    public static void initShtrih(Activity callback) {

    }

    public static void initAtol(Activity callback) {

    }

    public static AbstractCCM getCCM() {
        return CCMManager.Instance.ccm;
    }

}
