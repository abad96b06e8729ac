/*
 * Defines the contract for the cashbox status screen: an interactor that fetches the CRM status
 * and the subtotal status and reports each result through its own listener. The plain fetch
 * methods return a Job, while CRM callbacks are suspend functions; ProgressBarTarget names the two
 * loads for the loader.
 */
package ru.syvario.android.cashbox.gui.views.status

import kotlinx.coroutines.Job
import ru.syvario.android.cashbox.gui.core.api.app.responses.AppStatusResponse
import ru.syvario.android.cashbox.gui.core.api.app.responses.PrinterStatusResponse

interface StatusContract {
    enum class ProgressBarTarget {
        GET_CRM_STATUS, GET_SUBTOTAL_STATUS
    }

    interface Interactor {
        fun getCRMStatus(listener: OnGetCRMListener): Job
        suspend fun getCRMStatusSuspend(listener: OnGetCRMListener)
        fun getSubtotalStatus(listener: OnGetSubtotalListener): Job
    }

    interface OnGetSubtotalListener {
        fun onGetSubtotalSuccess(subtotalStatus: AppStatusResponse)
        fun onGetSubtotalFailure()
    }

    interface OnGetCRMListener {
        suspend fun onGetCRMSuccess(crmStatus: PrinterStatusResponse)
        suspend fun onGetCRMFailure(errorMessage: String? = null)
        suspend fun onCRMShiftExpired(crmStatus: PrinterStatusResponse)
        suspend fun onCRMTestDriver(crmStatus: PrinterStatusResponse)
    }
}
