/*
 * Part of the usb-serial-for-android stand-in (com.hoho.android.usbserial, not on Maven Central):
 * the device's end of a USB serial line. No device answers on a USB bus here, so a device stand-in
 * plays its end: what the app writes reaches the device, and the device's answers wait for the
 * app's reads. One end per USB device name.
 */
package com.hoho.android.usbserial.driver;

import android.hardware.usb.UsbDevice;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public final class DeviceEnd {
    /** A device on the line: answers the bytes the app wrote, or returns null to stay silent. */
    public interface Device {
        byte[] answer(byte[] written);
    }

    private static final Map<String, DeviceEnd> ends = new HashMap<>();

    private final Device device;
    private final LinkedBlockingQueue<Byte> toApp = new LinkedBlockingQueue<>();

    private DeviceEnd(Device device) {
        this.device = device;
    }

    /** Puts [device] at the far end of the USB device's serial line. */
    public static synchronized void plug(UsbDevice usbDevice, Device device) {
        ends.put(usbDevice.getDeviceName(), new DeviceEnd(device));
    }

    static synchronized DeviceEnd of(UsbDevice usbDevice) throws IOException {
        DeviceEnd end = ends.get(usbDevice.getDeviceName());
        if (end == null) throw new IOException("No device answers on " + usbDevice.getDeviceName());
        return end;
    }

    void write(byte[] bytes) {
        byte[] answer = device.answer(bytes.clone());
        if (answer != null) for (byte b : answer) toApp.add(b);
    }

    /** What the device has sent so far, up to the buffer's size; 0 when nothing came within the timeout. */
    int read(byte[] buffer, int timeoutMillis) throws IOException {
        try {
            Byte first = toApp.poll(timeoutMillis, TimeUnit.MILLISECONDS);
            if (first == null) return 0;
            buffer[0] = first;
            int length = 1;
            while (length < buffer.length && !toApp.isEmpty()) buffer[length++] = toApp.poll();
            return length;
        } catch (InterruptedException e) {
            throw new InterruptedIOException();
        }
    }
}
