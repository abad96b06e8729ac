/*
 * Turns the fiscal core's connection result into a service status. It stores that status in
 * Mspos.fiscalCoreStatus and resumes the waiting coroutine with it; a null result means the
 * service was not found.
 */
package ru.syvario.android.cashbox.drivers.fiscalcore.mspos

import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import ru.syvario.android.cashbox.drivers.DriverHelpers

/**
 * класс-коллбек при постановке на обработку команды проинициализировать ядро МСПоС
 */
class InitStatusCallback(
	private val continuation: CancellableContinuation<DriverHelpers.ServiceStatus>
) : (Boolean?) -> Unit {
	override fun invoke(isConnected: Boolean?) {
		Mspos.fiscalCoreStatus = when (isConnected) {
			true -> DriverHelpers.ServiceStatus.CONNECTED
			false -> DriverHelpers.ServiceStatus.DISCONNECTED
			null -> DriverHelpers.ServiceStatus.SERVICE_NOT_FOUND
		}

		// The status is stored in every case, but a continuation that is already cancelled or
		// completed is not resumed.
		if (continuation.isActive) {
			continuation.resume(Mspos.fiscalCoreStatus)
		}
	}
}
