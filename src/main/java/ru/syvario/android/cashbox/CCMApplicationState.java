/*
 * Lazily created singleton holding the application Context. MainActivity.onCreate stores it
 * through setApplicationContext, and getContext returns null until that call has run.
 */
package ru.syvario.android.cashbox;

import android.content.Context;

/**
 * Singleton, содержит контекст приложения
 */
public class CCMApplicationState {
    private static CCMApplicationState INSTANCE;
    private static Context context;

    public static CCMApplicationState getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new CCMApplicationState();
        }
        return INSTANCE;
    }

    private CCMApplicationState() {
    }

    public Context getContext() {
        return context;
    }

    static void setApplicationContext(Context applicationContext) {
        // Keeps the application context, not the activity passed in, so no activity is held by
        // this static field.
        CCMApplicationState.context = applicationContext.getApplicationContext();
    }
}
