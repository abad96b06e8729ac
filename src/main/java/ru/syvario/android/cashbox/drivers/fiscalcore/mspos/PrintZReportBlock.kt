package ru.syvario.android.cashbox.drivers.fiscalcore.mspos

import com.zenvilin.drivers.fiscalcore.IExceptionCallback
import com.zenvilin.drivers.fiscalcore.IFiscalCore

/**
 * Печать Z-отчета
 * @param autoPayOut автоматическое выполнение операции выплаты средств из денежного ящика ККТ
 * при закрытиии смены.
 * @param cashier имя кассира
 */
internal class PrintZReportBlock(private val autoPayOut: Boolean, private val cashier: String) :
    (IFiscalCore, IExceptionCallback, () -> Unit) -> Unit {

    override fun invoke(fiscalCore: IFiscalCore, callback: IExceptionCallback, validate: () -> Unit) {
        // Auto pay-out must be set before CloseDay, since it applies when the shift closes.
        // validate is not run after CloseDay.
        fiscalCore.SetDayCloseAutoPayOut(autoPayOut, callback)
        validate()

        fiscalCore.CloseDay(cashier, callback)
    }
}
