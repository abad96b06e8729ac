/*
 * Declares the main screen's view and interactor, with the interactor reporting results through
 * listener callbacks instead of return values.
 */
package ru.syvario.android.cashbox.gui

import ru.syvario.android.cashbox.gui.core.entities.POSEnv

interface MainActivityContract {
    interface View {
        fun setScaleEnabled(isEnabled: Boolean)
        fun setScaleOnline(isOnline: Boolean)
    }

    interface Interactor {
        /**
         * Ends in exactly one listener outcome: success with a POSEnv, exceeded, or failure; posID
         * may be null.
         */
        fun getNewEnv(ownerID: String, posID: Long?, listener: MainActivityContract.OnGetNewEnvListener)
        fun getScaleInfo(listener: GetScaleInfoListener)
        fun getScaleSettings(listener: GetScaleSettingsListener)
        fun setSellerName(name: String)
    }

    interface OnGetNewEnvListener {
        fun onGetNewEnvSuccess(env: POSEnv)
        fun onGetNewEnvExceeded()
        fun onGetNewEnvFailure()
    }

    interface GetScaleInfoListener {
        fun onGetScaleOnline(isOnline: Boolean)
    }

    interface GetScaleSettingsListener {
        fun onGetScaleEnabled(isEnabled: Boolean)
    }
}
