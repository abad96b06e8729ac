/*
 * Device subclass for a scale; the constructor tags the new instance with DeviceType.Scale.
 */
package com.dratavo.equipment.jpos.scale;

import com.dratavo.equipment.jpos.Device;
import com.dratavo.equipment.jpos.DeviceType;

/**
 * Весы.
 */
public class Scale extends Device {

    public Scale()
    {
        super();
        m_type = DeviceType.Scale;
    }
}
