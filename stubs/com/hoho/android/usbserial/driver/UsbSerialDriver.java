/*
 * Stand-in for usb-serial-for-android's UsbSerialDriver (com.hoho.android.usbserial, not on Maven
 * Central): a driver bound to one USB device and its serial ports.
 */
package com.hoho.android.usbserial.driver;

import android.hardware.usb.UsbDevice;

import java.util.List;

public interface UsbSerialDriver {
    UsbDevice getDevice();

    List<UsbSerialPort> getPorts();
}
