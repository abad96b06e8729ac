/*
 * Stand-in for usb-serial-for-android's UsbSerialPort (com.hoho.android.usbserial, not on Maven
 * Central): one serial port of a USB device.
 */
package com.hoho.android.usbserial.driver;

import android.hardware.usb.UsbDeviceConnection;

import java.io.IOException;

public interface UsbSerialPort {
    UsbSerialDriver getDriver();

    void open(UsbDeviceConnection connection) throws IOException;

    void close() throws IOException;

    void setParameters(int baudRate, int dataBits, int stopBits, int parity) throws IOException;

    int read(byte[] buffer, int timeoutMillis) throws IOException;

    void write(byte[] src, int timeoutMillis) throws IOException;
}
