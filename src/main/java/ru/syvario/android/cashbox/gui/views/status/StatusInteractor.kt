/*
 * Fetches cashbox status over the app API and reports the results to listener callbacks. The
 * launching methods start a coroutine in one shared IO-dispatched scope and return its Job, so the
 * caller can cancel it. The CRM check sorts the printer status response into a failure, an expired
 * shift, a test device or a success. A separate suspend overload returns the raw NetworkResult
 * without sorting it.
 */
package ru.syvario.android.cashbox.gui.views.status

import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import ru.syvario.android.cashbox.gui.core.api.app.AppAPI
import ru.syvario.android.cashbox.gui.core.api.app.responses.PrinterStatusResponse
import ru.syvario.android.cashbox.gui.core.helpers.network.NetworkResult
import ru.syvario.android.cashbox.gui.core.helpers.network.makeRequest

class StatusInteractor : StatusContract.Interactor {
    val appAPI = AppAPI.instance
    /**
     * Parent of every coroutine launched here; as a SupervisorJob, one failing child cancels
     * neither its siblings nor the scope.
     */
    private val supervisorJob: CompletableJob = SupervisorJob()
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.IO + supervisorJob)

    override fun getSubtotalStatus(listener: StatusContract.OnGetSubtotalListener): Job {
        // Listener callbacks run on a Dispatchers.IO thread, not on the main thread.
        return scope.launch {
            when (val result = makeRequest { appAPI.status.get() }) {
                is NetworkResult.Success -> listener.onGetSubtotalSuccess(result.value)
                is NetworkResult.Failure -> listener.onGetSubtotalFailure()
            }
        }
    }

    override fun getCRMStatus(listener: StatusContract.OnGetCRMListener): Job {
        return scope.launch {
            getCRMStatusSuspend(listener)
        }
    }

    override suspend fun getCRMStatusSuspend(listener: StatusContract.OnGetCRMListener) {
        when (val status = makeRequest { appAPI.crm.printerStatus() }) {
            is NetworkResult.Failure -> listener.onGetCRMFailure(status.t.localizedMessage)
            is NetworkResult.Success -> {
                val response = status.value
                // Order matters: a response with a nonzero error and an expired shift reports only
                // the failure, and an expired shift takes precedence over the test flag.
                when {
                    response.error != 0L -> {
                        listener.onGetCRMFailure("Ошибка в теле статуса ККМ: ${response.error}")
                    }
                    response.shiftExceed24h -> {
                        listener.onCRMShiftExpired(response)
                    }
                    response.isTestCRM -> {
                        listener.onCRMTestDriver(response)
                    }
                    else -> {
                        listener.onGetCRMSuccess(response)
                    }
                }
            }
        }
    }

    /**
     * Makes the same request as getCRMStatusSuspend but leaves the error, shift and test fields
     * for the caller to check.
     */
    suspend fun getCRMStatus(): NetworkResult<PrinterStatusResponse> {
        return makeRequest { appAPI.crm.printerStatus() }
    }

}
