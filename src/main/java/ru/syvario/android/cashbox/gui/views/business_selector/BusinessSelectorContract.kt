/*
 * Defines the contract of the business selector screen. The interactor does the work and reports
 * the result through a listener, the presenter implements those listeners, and the activity
 * implements View. Each request has a success callback that carries the shop and POS data and a
 * failure callback that carries nothing.
 */
package ru.syvario.android.cashbox.gui.views.business_selector

import ru.syvario.android.cashbox.gui.core.api.subtotal.responses.OpenShiftResponse
import ru.syvario.android.cashbox.gui.core.api.subtotal.responses.POS
import ru.syvario.android.cashbox.gui.core.api.subtotal.responses.Shop

interface BusinessSelectorContract {
    interface Interactor {
        fun getPosList(shop: Shop, listener: GetPosListener)

        fun selectPos(shop: Shop, pos: POS, listener: SelectPosListener)
    }

    interface GetPosListener {
        fun onGetPosSuccess(           shop: Shop, pos: Array<POS>  )
        fun onGetPosFailure(                                        )
    }

    interface SelectPosListener {
        fun onSelectPosSuccess(        shop: Shop, pos: POS         )
        fun onSelectPosFailure(                                     )
    }

    interface View {
        fun showLoader()
        fun hideLoader()
        /**
         * A null message makes the view show its generic error text.
         */
        fun showError(message: Int? = null)

        fun showAlertPosList(shop: Shop, pos: Array<POS>)
        fun showAlertOpenShifts(otherOpenShifts: List<OpenShiftResponse>)

        /**
         * With the default 0 the view navigates to login on the next main loop pass.
         */
        fun returnToLogin(delayMs: Long = 0)
        fun redirectToCashbox()
    }
}
