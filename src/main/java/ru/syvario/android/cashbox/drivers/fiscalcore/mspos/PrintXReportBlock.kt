/*
 * Prints an X report on the fiscal core when invoked as a function value. The supplied validate
 * step is never run here.
 */
package ru.syvario.android.cashbox.drivers.fiscalcore.mspos

import com.zenvilin.drivers.fiscalcore.IExceptionCallback
import com.zenvilin.drivers.fiscalcore.IFiscalCore

internal class PrintXReportBlock : (IFiscalCore, IExceptionCallback, () -> Unit) -> Unit {

    override fun invoke(fiscalCore: IFiscalCore, callback: IExceptionCallback, validate: () -> Unit) {
        fiscalCore.PrintXReport(callback)
    }
}
