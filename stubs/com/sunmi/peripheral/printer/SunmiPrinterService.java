// Stand-in for SunmiPrinterService of the Sunmi printer SDK (not on Maven Central): the built-in
// printer. It keeps the little state it has here: how many times it was reset.
package com.sunmi.peripheral.printer;

public class SunmiPrinterService {
    private int initCount = 0;

    /** Resets the printer's print settings to its defaults. */
    public void printerInit() {
        initCount++;
    }
}
