package com.dratavo.equipment.jpos;

/**
 * Типы устройств.
 */
public enum DeviceType {
    Scale
}
