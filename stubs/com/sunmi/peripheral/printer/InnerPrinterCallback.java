// Stand-in for InnerPrinterCallback of the Sunmi printer SDK (not on Maven Central): told when the
// printer service connects and disconnects.
package com.sunmi.peripheral.printer;

public abstract class InnerPrinterCallback {
    protected abstract void onConnected(SunmiPrinterService service);

    protected abstract void onDisconnected();
}
