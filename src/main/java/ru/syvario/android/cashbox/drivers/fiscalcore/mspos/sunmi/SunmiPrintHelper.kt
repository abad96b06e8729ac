package ru.syvario.android.cashbox.drivers.fiscalcore.mspos.sunmi

import android.content.Context
import com.sunmi.peripheral.printer.InnerPrinterCallback
import com.sunmi.peripheral.printer.InnerPrinterManager
import com.sunmi.peripheral.printer.SunmiPrinterService

/**
 * Встроенный принтер устройства SUNMI
 */
object SunmiPrintHelper {

    // null until the printer service connects, and again after it disconnects
    private var sunmiPrinterService: SunmiPrinterService? = null

    private val innerPrinterCallback = object : InnerPrinterCallback() {
        override fun onConnected(service: SunmiPrinterService) {
            sunmiPrinterService = service
        }

        override fun onDisconnected() {
            sunmiPrinterService = null
        }
    }

    /**
     * Подключение к сервису принтера
     */
    fun initSunmiPrinterService(context: Context) {
        InnerPrinterManager.getInstance().bindService(context, innerPrinterCallback)
    }

    /**
     * Сброс настроек печати принтера. Пока сервис принтера не подключён, ничего не делает.
     */
    fun initPrinter() {
        sunmiPrinterService?.printerInit()
    }
}
