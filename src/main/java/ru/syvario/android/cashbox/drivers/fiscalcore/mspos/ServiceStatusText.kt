/*
 * Builds a status line of the register's registered name and the core's app version, joined by a
 * comma and a space.
 */
package ru.syvario.android.cashbox.drivers.fiscalcore.mspos

import com.zenvilin.drivers.fiscalcore.IExceptionCallback
import com.zenvilin.drivers.fiscalcore.IFiscalCore

object ServiceStatusText : (IFiscalCore, IExceptionCallback, () -> Unit) -> String {
	override fun invoke(fiscalCore: IFiscalCore, callback: IExceptionCallback, noName: () -> Unit): String {
		// A null app version makes the !! throw a NullPointerException instead of producing text.
		return "${fiscalCore.GetKKTRegisteredName()}, ${fiscalCore.GetAppVersion(callback)!!}"
	}
}
