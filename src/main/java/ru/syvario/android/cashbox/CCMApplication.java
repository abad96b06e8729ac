/*
 * Application class that adds nothing to QtApplication's own startup.
 */
package ru.syvario.android.cashbox;

import org.qtproject.qt5.android.bindings.QtApplication;

public class CCMApplication extends QtApplication {

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
