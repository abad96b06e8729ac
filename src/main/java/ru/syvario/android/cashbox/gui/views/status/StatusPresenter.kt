/*
 * Loads and shows two status blocks, the CRM status and the subtotal status, for a StatusFragment.
 * getInfo shows a loader for both targets and asks the interactor for each status, passing this
 * presenter as the listener. The interactor's callbacks then hide the matching loader and either
 * update that block or show an error. The view is looked up on each callback, so if no view is
 * attached, nothing is drawn.
 */
package ru.syvario.android.cashbox.gui.views.status

import kotlinx.coroutines.launch

import ru.syvario.android.cashbox.gui.CoroutineContract
import ru.syvario.android.cashbox.gui.core.api.app.responses.AppStatusResponse
import ru.syvario.android.cashbox.gui.core.api.app.responses.PrinterStatusResponse
import ru.syvario.android.cashbox.gui.views.status.StatusContract.ProgressBarTarget.GET_CRM_STATUS
import ru.syvario.android.cashbox.gui.views.status.StatusContract.ProgressBarTarget.GET_SUBTOTAL_STATUS

class StatusPresenter(
    private val interactor: StatusContract.Interactor
) : CoroutineContract.Presenter<StatusFragment>(),
    StatusContract.OnGetCRMListener,
    StatusContract.OnGetSubtotalListener {

    /**
     * Both loaders are started before either request, so each callback only has to hide its own
     * target.
     */
    fun getInfo() = launch {
        view?.apply {
            launch {
                showLoader(
                    GET_CRM_STATUS,
                    GET_SUBTOTAL_STATUS
                )
            }
        }

        // The two requests are made one after the other in the same coroutine, and each result
        // comes back through the listener overrides below.
        interactor.getCRMStatus(this@StatusPresenter)
        interactor.getSubtotalStatus(this@StatusPresenter)
    }

    override suspend fun onGetCRMSuccess(crmStatus: PrinterStatusResponse) {
        view?.apply {
            launch {
                hideLoader(GET_CRM_STATUS)

                updateCRMInfo(crmStatus)
            }
        }
    }

    override fun onGetSubtotalSuccess(subtotalStatus: AppStatusResponse) {
        view?.apply {
            launch {
                hideLoader(GET_SUBTOTAL_STATUS)

                updateSubtotalInfo(subtotalStatus)
            }
        }
    }

    /**
     * An expired shift is shown the same way as a normal CRM result: the loader is hidden and the
     * info is updated.
     */
    override suspend fun onCRMShiftExpired(crmStatus: PrinterStatusResponse) {
        onGetCRMSuccess(crmStatus)
    }

    override suspend fun onCRMTestDriver(crmStatus: PrinterStatusResponse) {
        onGetCRMSuccess(crmStatus)
    }

    /**
     * The subtotal failure carries no message, so the default error is shown.
     */
    override fun onGetSubtotalFailure() {
        view?.apply {
            launch {
                hideLoader(GET_SUBTOTAL_STATUS)

                showError()
            }
        }
    }

    /**
     * When the interactor gives no message, the view's default error is shown instead.
     */
    override suspend fun onGetCRMFailure(errorMessage: String?) {
        view?.apply {
            launch {
                hideLoader(GET_CRM_STATUS)

                if (errorMessage != null) {
                    showError(errorMessage)
                } else {
                    showError()
                }
            }
        }
    }
}
