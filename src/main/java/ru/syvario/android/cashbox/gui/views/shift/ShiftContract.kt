/*
 * Defines the callback listeners and the interactor contract behind the shift screen. It covers
 * shift status, open shifts for a shop and POS, financial operations, opening and closing shifts,
 * the X report, logout and closing the acquiring shift. Most interactor methods report their
 * outcome through a listener argument. closeAcquiringShift is the exception: it suspends and
 * returns a NetworkResult. Some listener types come from CloseShiftInteractor, ExpenseContract,
 * SettingsContract and StatusContract.
 */
package ru.syvario.android.cashbox.gui.views.shift

import ru.syvario.android.cashbox.gui.core.api.subtotal.responses.OpenShiftResponse
import ru.syvario.android.cashbox.gui.core.api.subtotal.responses.POS
import ru.syvario.android.cashbox.gui.core.api.subtotal.responses.ShiftStatusResponse
import ru.syvario.android.cashbox.gui.core.api.subtotal.responses.Shop
import ru.syvario.android.cashbox.gui.core.entities.Money
import ru.syvario.android.cashbox.gui.core.entities.ShiftOperation
import ru.syvario.android.cashbox.gui.core.helpers.network.NetworkResult
import ru.syvario.android.cashbox.gui.views.cash_in.ExpenseContract
import ru.syvario.android.cashbox.gui.views.settings.SettingsContract
import ru.syvario.android.cashbox.gui.views.status.StatusContract

interface ShiftContract {

    interface OnGetStatusListener {
        fun onGetShiftStatusSuccess(shiftStatus: ShiftStatusResponse)
        fun onGetShiftStatusFailure()
    }

    interface OnGetOpenShiftsListener {
        fun onGetOpenShiftsSuccess(shop: Shop, pos: POS, openShifts: List<OpenShiftResponse>)
        fun onGetOpenShiftsFailure()
    }

    /**
     * There is only a success callback, so a failed fetch cannot be reported through this
     * listener.
     */
    interface OnGetFinOperationsListener {
        fun onGetFinOperationsSuccess(operations: Array<ShiftOperation>)
    }

    interface Interactor {
        fun getStatus(listener: OnGetStatusListener)
        fun getShift(listener: OnGetFinOperationsListener)
        /**
         * Two separate listeners are needed: one for the close outcome and an ExpenseContract
         * listener for invoice printing.
         */
        fun closeShift(isEnabledAutoCollection : Boolean, remainsCash: Money, remainsCRMCash: Money, listener: CloseShiftInteractor.OnCloseShiftListener, cashListener: ExpenseContract.OnPrintInvoiceListener)
        /**
         * Takes no listener and returns nothing, so callers get no result back.
         */
        fun xReport()
        fun getOpenShifts(shop: Shop, pos: POS, listener: OnGetOpenShiftsListener)

        /**
         * One listener covers the whole list of Long pairs, unlike closeSubtotalShift, which
         * closes a single one.
         */
        fun closeMultipleSubtotalShifts(
            pairs: List<Pair<Long, Long>>,
            listener: CloseShiftInteractor.OnCloseShiftsListener
        )

        fun closeSubtotalShift(
            isEnabledAutoCollection: Boolean, remainsCash: Money,
            posId: Long, sId: Long,
            listener: CloseShiftInteractor.OnCloseShiftListener
        )

        fun logoutLight(ownerId: String, listener: SettingsContract.OnLogoutLightListener)
        /**
         * Must be called from a coroutine; a successful NetworkResult carries only Unit.
         */
        suspend fun closeAcquiringShift() : NetworkResult<Unit>
        fun getCRMStatus(listener: StatusContract.OnGetCRMListener)
        fun openShift(listener: CloseShiftInteractor.OnOpenShiftListener)
        /**
         * posID is nullable, so implementations must handle a missing POS.
         */
        fun getNewEnv(ownerID: String, posID: Long?, listener: CloseShiftInteractor.OnGetNewEnvListener)
    }


}
