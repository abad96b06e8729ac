/*
 * Stand-in for usb-serial-for-android's UsbSerialProber (com.hoho.android.usbserial, not on Maven
 * Central): a driver for each attached USB device that the probe table knows.
 */
package com.hoho.android.usbserial.driver;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import java.util.ArrayList;
import java.util.List;

public class UsbSerialProber {
    private final ProbeTable probeTable;

    public UsbSerialProber(ProbeTable probeTable) {
        this.probeTable = probeTable;
    }

    public List<UsbSerialDriver> findAllDrivers(UsbManager usbManager) {
        List<UsbSerialDriver> drivers = new ArrayList<>();
        for (UsbDevice device : usbManager.getDeviceList().values()) {
            Class<? extends UsbSerialDriver> driverClass = probeTable.findDriver(device.getVendorId(), device.getProductId());
            if (driverClass == null) continue;
            try {
                drivers.add(driverClass.getConstructor(UsbDevice.class).newInstance(device));
            } catch (ReflectiveOperationException e) {
                // The library's prober wraps these constructor failures in a plain
                // RuntimeException; this stub throws IllegalStateException, which is a subclass of
                // it.
                throw new IllegalStateException(e);
            }
        }
        return drivers;
    }
}
