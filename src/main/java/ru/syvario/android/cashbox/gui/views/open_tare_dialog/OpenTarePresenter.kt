/*
 * Drives the open-tare dialog by showing loading on the view and building one
 * EgaisOpenTarePosition from the good, count and QR codes. It passes that position to the
 * interactor with itself as the listener. The interactor's callbacks then close the view on
 * success, or hide loading and show the error on failure, each in a newly launched coroutine.
 */
package ru.syvario.android.cashbox.gui.views.open_tare_dialog

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import ru.syvario.android.cashbox.gui.CoroutineContract
import ru.syvario.android.cashbox.gui.core.api.subtotal.requests.EgaisOpenTarePosition
import ru.syvario.android.cashbox.gui.core.entities.Good

class OpenTarePresenter(private val interactor : OpenTareContract.Interactor):
        CoroutineContract.Presenter<OpenTareContract.View>(), OpenTareContract.OnOpenTareListener {

    override fun onOpenTareSuccess() {
        view?.apply {
            launch {
                closeActivity()
            }
        }
    }

    override fun onOpenTareFailed(errorMes: String) {
        view?.apply {
            launch {
                hideLoading()
                showError(errorMes)
            }
        }
    }

    fun openTare(good: Good, qrCodes : List<String>) = launch {
        view?.apply {
            launch {
                showLoading()
            }
        }
        // The count is the number of QR codes, so three scanned codes give a count of 3.
        openTare(good, qrCodes.size, qrCodes)
    }

    fun openTare(good: Good, count : Int, qrCodes : List<String>?) = launch {
        view?.apply {
            launch {
                showLoading()
            }
        }
        val request = EgaisOpenTarePosition(count, good, qrCodes)
        interactor.openTare(listOf(request), this@OpenTarePresenter)
    }
}
