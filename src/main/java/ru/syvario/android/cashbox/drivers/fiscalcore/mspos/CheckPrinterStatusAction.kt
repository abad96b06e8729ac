/*
 * Reads the core's warning flags and throws MsposException if any are set. Its signature matches
 * the action parameter of fiscalCoreSafe.
 */
package ru.syvario.android.cashbox.drivers.fiscalcore.mspos

import com.zenvilin.drivers.fiscalcore.IExceptionCallback
import com.zenvilin.drivers.fiscalcore.IFiscalCore
import ru.syvario.android.cashbox.drivers.fiscalcore.mspos.mutisoft.MsposEnums

internal object CheckPrinterStatusAction : (IFiscalCore, IExceptionCallback, () -> Unit) -> Unit {
    override fun invoke(fiscalCore: IFiscalCore, callback: IExceptionCallback, validate: () -> Unit) {
        val status = fiscalCore.GetWarningFlags(callback)

        // Any value other than the OK code is split into flags. If none of them has a description,
        // the message says the warnings could not be shown.
        if (status != MsposEnums.WarningFlag.OK.code) {
            val warnings = MsposEnums.WarningFlag
                .parse(status)
                .joinToString(";\n") { it.description }

            throw MsposException(
                "В ФН есть предупреждения" + if (warnings.isBlank()) ", но отобразить их не удалось" else ": $warnings"
            )
        }
    }
}
