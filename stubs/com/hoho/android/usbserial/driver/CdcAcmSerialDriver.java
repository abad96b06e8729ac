/*
 * Stand-in for usb-serial-for-android's CdcAcmSerialDriver (com.hoho.android.usbserial, not on
 * Maven Central): a USB CDC-ACM device with one serial port; it claims the device's data interface
 * with its bulk endpoints and sets the line coding with a class request, and moves the bytes to
 * and from the device's end of the line (DeviceEnd), as no device answers on a USB bus here.
 */
package com.hoho.android.usbserial.driver;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

public class CdcAcmSerialDriver implements UsbSerialDriver {
    private final UsbDevice device;
    private final UsbSerialPort port = new Port();

    public CdcAcmSerialDriver(UsbDevice device) {
        this.device = device;
    }

    @Override
    public UsbDevice getDevice() {
        return device;
    }

    @Override
    public List<UsbSerialPort> getPorts() {
        return Collections.singletonList(port);
    }

    private class Port implements UsbSerialPort {
        private UsbDeviceConnection connection;
        private UsbInterface dataInterface;
        private UsbEndpoint readEndpoint, writeEndpoint;

        @Override
        public UsbSerialDriver getDriver() {
            return CdcAcmSerialDriver.this;
        }

        @Override
        public void open(UsbDeviceConnection connection) throws IOException {
            if (this.connection != null) throw new IOException("Already open");
            for (int i = 0; i < device.getInterfaceCount(); i++) {
                UsbInterface usbInterface = device.getInterface(i);
                if (usbInterface.getInterfaceClass() != UsbConstants.USB_CLASS_CDC_DATA) continue;
                for (int j = 0; j < usbInterface.getEndpointCount(); j++) {
                    UsbEndpoint endpoint = usbInterface.getEndpoint(j);
                    if (endpoint.getType() != UsbConstants.USB_ENDPOINT_XFER_BULK) continue;
                    if (endpoint.getDirection() == UsbConstants.USB_DIR_IN) readEndpoint = endpoint;
                    else writeEndpoint = endpoint;
                }
                dataInterface = usbInterface;
            }
            if (dataInterface == null || readEndpoint == null || writeEndpoint == null) {
                throw new IOException("No CDC data interface with bulk endpoints");
            }
            if (!connection.claimInterface(dataInterface, true)) throw new IOException("Could not claim data interface");
            this.connection = connection;
        }

        @Override
        public void close() throws IOException {
            if (connection == null) throw new IOException("Already closed");
            connection.releaseInterface(dataInterface);
            connection = null;
        }

        /** SET_LINE_CODING: baud rate (4 bytes, little-endian), stop bits, parity, data bits. */
        @Override
        public void setParameters(int baudRate, int dataBits, int stopBits, int parity) throws IOException {
            // Any stopBits but 2, including the library's 1.5 code (3), gives code 0 in this stub,
            // and unknown values pass; usb-serial-for-android sends 1 for 1.5 and throws
            // IllegalArgumentException on unknown values.
            byte stopBitsCode = (byte) (stopBits == 2 ? 2 : 0);
            byte[] lineCoding = {(byte) baudRate, (byte) (baudRate >> 8), (byte) (baudRate >> 16), (byte) (baudRate >> 24),
                    stopBitsCode, (byte) parity, (byte) dataBits};
            if (connection().controlTransfer(0x21, 0x20, 0, 0, lineCoding, lineCoding.length, 5000) < 0) {
                throw new IOException("SET_LINE_CODING failed");
            }
        }

        @Override
        public int read(byte[] buffer, int timeoutMillis) throws IOException {
            connection();
            return DeviceEnd.of(device).read(buffer, timeoutMillis);
        }

        @Override
        public void write(byte[] src, int timeoutMillis) throws IOException {
            connection();
            // The timeout is ignored in this stub; the library's write uses it for its bulk
            // transfers.
            DeviceEnd.of(device).write(src);
        }

        private UsbDeviceConnection connection() throws IOException {
            if (connection == null) throw new IOException("Connection closed");
            return connection;
        }
    }
}
