/*
 * Reads and writes CRM settings through the shared AppAPI instance. Each call launches a coroutine
 * on the main dispatcher and wraps the API call in makeRequest, then branches on the returned
 * NetworkResult. Fetched settings go back through a listener. The outcome of a save goes straight
 * to the view as an alert, and only for reloads.
 */
package ru.syvario.android.cashbox.gui.views.settings.crm_settings

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import ru.syvario.android.cashbox.gui.core.api.app.AppAPI
import ru.syvario.android.cashbox.gui.core.api.app.entities.CRMType
import ru.syvario.android.cashbox.gui.core.api.app.requests.AppSetting
import ru.syvario.android.cashbox.gui.core.helpers.network.NetworkResult
import ru.syvario.android.cashbox.gui.core.helpers.network.makeRequest

class CRMSettingsInteractor: CRMSettingsContract.Interactor {

    private val appAPI: AppAPI = AppAPI.getInstance()

    override fun getCRMSettings(listener: CRMSettingsContract.OnGetCRMSettingsListener) {
        // Running on Dispatchers.Main makes the listener callbacks run on the main thread. A
        // Success passes its value on, while a Failure reports no details.
        CoroutineScope(Dispatchers.Main).launch {
            when (val response = makeRequest { appAPI.crmSettings.getSettings() }) {
                is NetworkResult.Success -> {
                    listener.onGetCRMSettingsSuccess(response.value)
                }
                is NetworkResult.Failure -> {
                    listener.onGetCRMSettingsFailure()
                }
            }
        }
    }

    /**
     * The three values are packed under "ccm/..." keys into one AppSetting with the "set_value"
     * command, so one request sends them all.
     */
    override fun setCRMSettings(value: Boolean, type: CRMType, settings: String, view: CRMSettingsContract.View, isReload: Boolean) {
        val map = hashMapOf<String, Any>(
            "ccm/enabled" to value,
            "ccm/type" to type.code,
            "ccm/settings" to settings
        )
        val setting = AppSetting("set_value", map)

        CoroutineScope(Dispatchers.Main).launch {
            when (val response = makeRequest { appAPI.crmSettings.setSettings(setting) }) {
                is NetworkResult.Success -> {
                    // When isReload is false, both success and failure are ignored and the view
                    // shows nothing.
                    if (isReload) {
                        view.showAlert()
                    }
                }
                is NetworkResult.Failure -> {
                    if (isReload) {
                        view.showErrorAlert()
                    }
                }
            }
        }
    }

}
