/*
 * Stand-in for a Shtrih-M weighing scale on USB (CDC-ACM, vendor 8137, product 32931), which can't
 * be had here. It names the USB device a host attaches and plays the device's end of the
 * usb-serial stand-in's line: it answers the scale protocol's frames (STX, length, command, data,
 * LRC) from its state, the weight on the pan in grams on weighing channel 0. A command it does
 * not know gets an error frame, as the scale answers.
 */
package standin.devices;

import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.os.Parcelable;

import com.hoho.android.usbserial.driver.DeviceEnd;

public final class ShtrihScaleDevice implements DeviceEnd.Device {
    private static final byte ERROR_UNKNOWN_COMMAND = 0x37;

    /** The weight on the pan, grams. */
    public volatile int grams;
    public volatile int tareGrams;
    public final UsbDevice usbDevice;

    public ShtrihScaleDevice(String deviceName) {
        UsbEndpoint in = new UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0);
        UsbEndpoint out = new UsbEndpoint(0x01, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0);
        UsbInterface data = new UsbInterface(1, 0, "CDC Data", UsbConstants.USB_CLASS_CDC_DATA, 0, 0);
        data.setEndpoints(new Parcelable[] {in, out});
        UsbConfiguration configuration = new UsbConfiguration(1, "", 0x80, 50);
        configuration.setInterfaces(new Parcelable[] {data});
        usbDevice = new UsbDevice.Builder(deviceName, 8137, 32931, UsbConstants.USB_CLASS_COMM, 0, 0,
                "Штрих-М", "Весы", "1.0", new UsbConfiguration[] {configuration}, "1",
                false, false, false, false, false).build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return "1";
                    }
                });
        DeviceEnd.plug(usbDevice, this);
    }

    @Override
    public byte[] answer(byte[] written) {
        if (written.length < 4 || written[0] != 0x02) return null;     // not a frame: nothing to answer
        byte command = written[2];
        switch (command) {
            case (byte) 0xEA:   // weighing channel in use
                return frame(command, 0, 0);
            case (byte) 0xE8:   // channel parameters: flags, decimal point, power of ten of a unit (grams)
                return frame(command, 0, 0, 0, 3, -3);
            case 0x3A: {        // current weight: state, weight and tare, little-endian
                int w = grams, t = tareGrams;
                return frame(command, 0, 0x03, 0, w, w >> 8, w >> 16, w >> 24, t, t >> 8);
            }
            default:
                return frame(command, ERROR_UNKNOWN_COMMAND);
        }
    }

    /** STX, length of command and data, command, data, LRC (XOR of length, command and data). */
    private static byte[] frame(byte command, int... data) {
        byte[] frame = new byte[data.length + 4];
        frame[0] = 0x02;
        frame[1] = (byte) (data.length + 1);
        frame[2] = command;
        byte lrc = (byte) (frame[1] ^ command);
        for (int i = 0; i < data.length; i++) {
            frame[3 + i] = (byte) data[i];
            lrc ^= frame[3 + i];
        }
        frame[frame.length - 1] = lrc;
        return frame;
    }
}
