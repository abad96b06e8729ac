/*
 * Base class for a device; it holds only the device's type, which subclasses can read.
 */
package com.dratavo.equipment.jpos;

/**
 * Устройство.
 */
public class Device {

    protected DeviceType m_type;
}
