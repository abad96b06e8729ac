/*
 * Declares the callback through which a settings fetch reports either a parsed response or a plain
 * failure.
 */
package ru.syvario.android.cashbox.gui.views.settings.egais

import ru.syvario.android.cashbox.gui.core.api.app.responses.EgaisSettingsResponse

interface EgaisContract {

    interface GetSettingsListener {
        fun onGetEgaisSettingsSuccess(response: EgaisSettingsResponse)
        fun onGetEgaisSettingsFailure()
    }

}
