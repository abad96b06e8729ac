/*
 * Reports whether an open shift has lasted almost 24 hours, using the day state and opening time
 * from the core. If the shift is not open, the result is false.
 */
package ru.syvario.android.cashbox.drivers.fiscalcore.mspos

import com.zenvilin.drivers.fiscalcore.IExceptionCallback
import com.zenvilin.drivers.fiscalcore.IFiscalCore

import java.text.SimpleDateFormat

import ru.syvario.android.cashbox.drivers.fiscalcore.mspos.mutisoft.MsposEnums

object ShiftExceed24hCheck : (IFiscalCore, IExceptionCallback, () -> Unit) -> Boolean {
	override fun invoke(fiscalCore: IFiscalCore, callback: IExceptionCallback, noName: () -> Unit): Boolean {
		var result = false

		if (fiscalCore.GetDayState(callback) == MsposEnums.DayState.DayOpen.code) {
			val shiftOpenDateTime = fiscalCore.GetDayOpenDateTime(callback)
			// Because 'Z' is quoted, it is matched as a literal letter, so the time is parsed in
			// the device's default time zone.
			val dateFormat = SimpleDateFormat("yyyy'-'MM'-'dd'T'HH':'mm':'ss'.'SSS'Z'")
			val shiftDate = dateFormat.parse(shiftOpenDateTime)!!
			val shiftDateMillis = shiftDate.time

			// The limit is 86,400,000 − 5,000 ms, so a shift opened 23:59:56 ago already counts as
			// exceeded.
			if (System.currentTimeMillis() - shiftDateMillis > 24 * 60 * 60 * 1000 - 5000) {
				result = true
			}
		}

		return result
	}
}
