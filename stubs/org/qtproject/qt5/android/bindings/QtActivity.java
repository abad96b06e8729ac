/*
 * Stand-in for Qt's org.qtproject.qt5.android.bindings.QtActivity (the Qt for Android runtime and
 * the app's native side can't be had here). It does what the native side does at start-up: serves
 * the local REST service (standin.local.LocalService) and then calls the activity's
 * runNativeGUI(), by name as the native side does; the service stops with the activity.
 */
package org.qtproject.qt5.android.bindings;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import standin.local.LocalService;

public class QtActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            LocalService.start(this);
        } catch (Exception e) {
            throw new IllegalStateException("Локальный сервис не запущен на порту " + LocalService.port, e);
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                getClass().getMethod("runNativeGUI").invoke(this);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    @Override
    public void onDestroy() {
        LocalService.stop(this);
        super.onDestroy();
    }
}
