/*
 * Declares ServiceStatus, the four connection states a driver service can be in.
 */
package ru.syvario.android.cashbox.drivers

object DriverHelpers {
    enum class ServiceStatus {
        SERVICE_NOT_FOUND,
        CHECKING,
        CONNECTED,
        DISCONNECTED,
    }
}
