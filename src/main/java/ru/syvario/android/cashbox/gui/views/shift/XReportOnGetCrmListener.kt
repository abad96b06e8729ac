/*
 * Handles register status results before an X report on the shift screen. A successful status asks
 * the presenter's interactor to run the X report. An expired shift, a test driver or a failure
 * instead launch on the view's scope, close the progress dialog and show a note. With no view
 * attached, these three do nothing.
 */
package ru.syvario.android.cashbox.gui.views.shift

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import ru.syvario.android.cashbox.gui.R
import ru.syvario.android.cashbox.gui.core.api.app.responses.PrinterStatusResponse
import ru.syvario.android.cashbox.gui.utils.showNote
import ru.syvario.android.cashbox.gui.views.status.StatusContract

class XReportOnGetCrmListener(
    private val presenter: ShiftPresenter
) : StatusContract.OnGetCRMListener {

    /**
     * This is the only path that proceeds to the report, and it leaves the progress dialog open.
     */
    override suspend fun onGetCRMSuccess(crmStatus: PrinterStatusResponse) { presenter.interactor.xReport() }

    override suspend fun onCRMShiftExpired(crmStatus: PrinterStatusResponse) {
        presenter.view?.let { view ->
            (view as CoroutineScope).launch {
                val fragment = view as ShiftFragment
                fragment.closeProgressDialog()
                fragment.showNote(R.string.error_shift_expired)
            }
        }
    }

    /**
     * A test driver shows the same note as a failed status request.
     */
    override suspend fun onCRMTestDriver(crmStatus: PrinterStatusResponse) {
        presenter.view?.let { view ->
            (view as CoroutineScope).launch {
                val fragment = view as ShiftFragment
                fragment.closeProgressDialog()
                fragment.showNote(R.string.failure_get_status_crm)
            }
        }
    }

    override suspend fun onGetCRMFailure(errorMessage: String?) {
        presenter.view?.let { view ->
            (view as CoroutineScope).launch {
                val fragment = view as ShiftFragment
                fragment.closeProgressDialog()
                // A given message is shown with a fixed prefix; null falls back to the generic
                // note.
                if (errorMessage != null) {
                    fragment.showNote("Ошибка получения статуса ККМ: $errorMessage")
                } else {
                    fragment.showNote(R.string.failure_get_status_crm)
                }
            }
        }
    }

}
