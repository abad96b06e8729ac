/*
 * Defines the contract between the CRM settings screen and its interactor. Reads report back
 * through OnGetCRMSettingsListener callbacks, while writes take the View itself to show alerts or
 * toasts.
 */
package ru.syvario.android.cashbox.gui.views.settings.crm_settings

import ru.syvario.android.cashbox.gui.core.api.app.entities.CRMType
import ru.syvario.android.cashbox.gui.core.api.app.responses.CRMSettingsResponse

interface CRMSettingsContract {

    interface View {
        fun showAlert()
        fun showErrorAlert()
        fun showToastWarning()
        fun showToastError()
    }

    interface Interactor {
        fun setCRMSettings(
            value: Boolean,
            type: CRMType,
            settings: String,
            view: View,
            isReload: Boolean
        )

        fun getCRMSettings(listener: OnGetCRMSettingsListener)
    }

    /**
     * Exactly one of these is expected per getCRMSettings request.
     */
    interface OnGetCRMSettingsListener {
        fun onGetCRMSettingsSuccess(value: CRMSettingsResponse)
        fun onGetCRMSettingsFailure()
    }
}
