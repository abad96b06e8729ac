/*
 * Returns true only when the core's day state equals the DayOpen code; any other state gives
 * false.
 */
package ru.syvario.android.cashbox.drivers.fiscalcore.mspos

import com.zenvilin.drivers.fiscalcore.IExceptionCallback
import com.zenvilin.drivers.fiscalcore.IFiscalCore

import ru.syvario.android.cashbox.drivers.fiscalcore.mspos.mutisoft.MsposEnums

object ShiftOpenedCheck : (IFiscalCore, IExceptionCallback, () -> Unit) -> Boolean {
	override fun invoke(fiscalCore: IFiscalCore, callback: IExceptionCallback, noName: () -> Unit): Boolean {
		return fiscalCore.GetDayState(callback) == MsposEnums.DayState.DayOpen.code
	}
}
