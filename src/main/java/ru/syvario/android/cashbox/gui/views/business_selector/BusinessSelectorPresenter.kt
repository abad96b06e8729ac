/*
 * Drives the selection flow from the shop choice to the cashbox. getPosList and loadEnv each show
 * the loader and then hand the work to the interactor, whose callbacks come back here. After a POS
 * is selected, checkOpenShifts reads isMonopolyWork from the environment. When it is set, the
 * presenter blocks auth, fetches the open shifts and asks the user to close any shifts on other
 * POSes. When it is not set, or when no other shifts are open, or after they close,
 * continueLoginProcess unblocks auth and opens the cashbox. Each failure shows an error and
 * returns to login after 4000 ms.
 */
package ru.syvario.android.cashbox.gui.views.business_selector

import android.util.Log

import ru.syvario.android.cashbox.gui.R
import ru.syvario.android.cashbox.gui.core.SharedPreferencesHelper
import ru.syvario.android.cashbox.gui.core.api.subtotal.responses.OpenShiftResponse
import ru.syvario.android.cashbox.gui.core.api.subtotal.responses.POS
import ru.syvario.android.cashbox.gui.core.api.subtotal.responses.Shop
import ru.syvario.android.cashbox.gui.views.shift.CloseShiftInteractor
import ru.syvario.android.cashbox.gui.views.shift.ShiftContract

class BusinessSelectorPresenter(
    val view: BusinessSelectorContract.View,
    val interactor: BusinessSelectorContract.Interactor,
    val shiftInteractor: ShiftContract.Interactor,
    val preferencesHelper: SharedPreferencesHelper
) : BusinessSelectorContract.GetPosListener,
    BusinessSelectorContract.SelectPosListener,
    ShiftContract.OnGetOpenShiftsListener,
    CloseShiftInteractor.OnCloseShiftsListener
{
    fun getPosList(shop: Shop) {
        view.showLoader()
        interactor.getPosList(shop, this)
    }

    override fun onGetPosSuccess(shop: Shop, pos: Array<POS>) {
        // The list is shown before the loader hides, so the selector group reappears already
        // filled.
        view.showAlertPosList(shop, pos)
        view.hideLoader()
    }

    fun loadEnv(shop: Shop, pos: POS) {
        view.showLoader()
        interactor.selectPos(shop, pos, this)
    }

    override fun onGetPosFailure() {
        view.showError()
        view.hideLoader()
        // The 4000 ms delay leaves the error dialog on screen for a while before the login screen
        // opens.
        view.returnToLogin(4000)
    }

    override fun onSelectPosSuccess(shop: Shop, pos: POS) {
        view.hideLoader()
        checkOpenShifts(shop, pos)
    }

    override fun onSelectPosFailure() {
        view.showError()
        view.hideLoader()
        view.returnToLogin(4000)
    }

    private fun continueLoginProcess() {
        // Clears the block set in checkOpenShifts; the non-monopoly path also reaches this, where
        // no block was set.
        preferencesHelper.blockAuth(false)
        view.redirectToCashbox()
    }

    private fun checkOpenShifts(shop: Shop, pos: POS) {
        val checkOpenShifts = preferencesHelper.getENV().isMonopolyWork
        if (checkOpenShifts) {
            view.showLoader()
            // Auth stays blocked from here until continueLoginProcess runs.
            preferencesHelper.blockAuth(true)
            shiftInteractor.getOpenShifts(shop, pos, this)
        } else {
            continueLoginProcess()
        }
    }

    override fun onGetOpenShiftsSuccess(
        shop:       Shop,
        pos:        POS,
        openShifts: List<OpenShiftResponse>
    ) {
        view.hideLoader()
        // Shifts on the selected POS are left alone: with open shifts on posIds 5 and 7 and pos.id
        // 5, only the shift on 7 remains.
        val otherOpenShifts = openShifts.filter {
            it.posId != pos.id
        }

        if (otherOpenShifts.isEmpty()) {
            continueLoginProcess()
        } else {
            view.showAlertOpenShifts(otherOpenShifts)
        }
    }

    override fun onGetOpenShiftsFailure() {
        Log.e("BUSINESS_SELECTOR", "Не удалось проверить наличие открытых смен (ошибка соединения)")
        view.showError()
        view.hideLoader()
        view.returnToLogin(4000)
    }

    fun rejectCloseOpenShiftsAlert() {  }

    fun applyCloseOpenShiftsAlert(shiftsToClose: List<OpenShiftResponse>) {
        view.showLoader()
        // Each shift becomes a (posId, sid) pair for the batch close.
        val params = shiftsToClose.map { it.posId to it.sid }
        shiftInteractor.closeMultipleSubtotalShifts(params, this)
    }

    override fun onCloseAllShiftsSuccess() {
        view.hideLoader()
        continueLoginProcess()
    }

    override fun onCloseAllShiftsFailure() {
        view.hideLoader()
        // The message is specific to shift closing instead of the generic error.
        view.showError(R.string.shifts_close_error)
        view.returnToLogin(4000)
    }
}
