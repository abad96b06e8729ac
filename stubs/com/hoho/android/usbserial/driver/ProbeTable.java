/*
 * Stand-in for usb-serial-for-android's ProbeTable (com.hoho.android.usbserial, not on Maven
 * Central): which driver class serves which USB vendor and product id.
 */
package com.hoho.android.usbserial.driver;

import java.util.HashMap;
import java.util.Map;

public class ProbeTable {
    private final Map<String, Class<? extends UsbSerialDriver>> products = new HashMap<>();

    public ProbeTable addProduct(int vendorId, int productId, Class<? extends UsbSerialDriver> driverClass) {
        products.put(vendorId + ":" + productId, driverClass);
        return this;
    }

    Class<? extends UsbSerialDriver> findDriver(int vendorId, int productId) {
        return products.get(vendorId + ":" + productId);
    }
}
