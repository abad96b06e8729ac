/*
 * Returns the number of documents not yet sent from fiscal storage. The count comes directly from
 * FNGetUnsentDocsCount, which receives the given exception callback.
 */
package ru.syvario.android.cashbox.drivers.fiscalcore.mspos

import com.zenvilin.drivers.fiscalcore.IExceptionCallback
import com.zenvilin.drivers.fiscalcore.IFiscalCore

/**
 * получить количество кешированных сообщений ОФД
 */
object NotPushedOfdDocsCount : (IFiscalCore, IExceptionCallback, () -> Unit) -> Int {
	override fun invoke(fiscalCore: IFiscalCore, callback: IExceptionCallback, noName: () -> Unit): Int {
		return fiscalCore.FNGetUnsentDocsCount(callback)
	}
}
