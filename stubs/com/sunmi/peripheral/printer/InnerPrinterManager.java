// Stand-in for InnerPrinterManager of the Sunmi printer SDK (not on Maven Central): binds the
// built-in printer service. Here the printer is a plain in-process device, connected at once.
package com.sunmi.peripheral.printer;

import android.content.Context;

public class InnerPrinterManager {
    private static final InnerPrinterManager INSTANCE = new InnerPrinterManager();
    private final SunmiPrinterService printer = new SunmiPrinterService();

    public static InnerPrinterManager getInstance() {
        return INSTANCE;
    }

    public boolean bindService(Context context, InnerPrinterCallback callback) {
        callback.onConnected(printer);
        return true;
    }
}
