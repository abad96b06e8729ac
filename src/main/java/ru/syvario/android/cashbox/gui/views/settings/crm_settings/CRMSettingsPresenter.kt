/*
 * Presents CRM settings. It holds the view and the interactor, and it receives fetched settings,
 * or a failure, through the listener callbacks that the interactor invokes.
 */
package ru.syvario.android.cashbox.gui.views.settings.crm_settings

import ru.syvario.android.cashbox.gui.core.api.app.responses.CRMSettingsResponse

class CRMSettingsPresenter(private val view: CRMSettingsContract.View, private val interactor: CRMSettingsInteractor)
    : CRMSettingsContract.OnGetCRMSettingsListener {



    override fun onGetCRMSettingsSuccess(value: CRMSettingsResponse) {
        TODO("not implemented")
    }

    override fun onGetCRMSettingsFailure() {
        TODO("not implemented")
    }
}
