/*
 * Reports MSPOS settings. The enabled flag comes from whether Mspos returns a non-blank service
 * status, and the type is always the MSPOS code with empty settings.
 */
package ru.syvario.android.cashbox.gui.core.api.app.services.mspos

import ru.syvario.android.cashbox.drivers.fiscalcore.mspos.Mspos
import ru.syvario.android.cashbox.drivers.fiscalcore.mspos.MsposException
import ru.syvario.android.cashbox.gui.core.api.app.entities.CRMType
import ru.syvario.android.cashbox.gui.core.api.app.requests.AppSetting
import ru.syvario.android.cashbox.gui.core.api.app.responses.CRMSettingsResponse
import ru.syvario.android.cashbox.gui.core.api.app.services.CRMSettingsService

class MsposCRMSettingsServiceImpl : CRMSettingsService {
    override suspend fun setSettings(appSetting: AppSetting) {
    }

    override suspend fun getSettings(): CRMSettingsResponse {
        return CRMSettingsResponse(
            enabled = try {
                // An empty or whitespace-only status gives false, the same result as a thrown
                // MsposException.
                Mspos.getServiceStatus().isNotBlank()
            } catch (e: MsposException) {
                // Only MsposException is caught here, and any other exception propagates to the
                // caller.
                false
            },
            type = CRMType.MSPOS.code,
            settings = "",
        )
    }
}
