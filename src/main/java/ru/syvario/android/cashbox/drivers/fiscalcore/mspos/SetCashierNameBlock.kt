/*
 * Sets the cashier name on the fiscal core when invoked as a function value, with errors reported
 * through the supplied callback.
 */
package ru.syvario.android.cashbox.drivers.fiscalcore.mspos

import com.zenvilin.drivers.fiscalcore.IExceptionCallback
import com.zenvilin.drivers.fiscalcore.IFiscalCore

/**
 * Установка имени кассира
 * @param cashierName имя кассира
 */
internal class SetCashierNameBlock(private val cashierName: String) : (IFiscalCore, IExceptionCallback, () -> Unit) -> Unit {

    override fun invoke(fiscalCore: IFiscalCore, callback: IExceptionCallback, validate: () -> Unit) {
        // Unlike most other steps, this one does not run validate after the call.
        fiscalCore.SetCashierName(cashierName, callback)
    }
}
