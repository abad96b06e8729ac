/*
 * Reads the FFD version as a fiscalCoreSafe action by calling getFFDVersion in the Mspos scope
 * with the callback and the validate check.
 */
package ru.syvario.android.cashbox.drivers.fiscalcore.mspos

import com.zenvilin.drivers.fiscalcore.IExceptionCallback
import com.zenvilin.drivers.fiscalcore.IFiscalCore
import ru.syvario.android.cashbox.gui.core.entities.FDFVersion

internal object GetFfdVersionAction : (IFiscalCore, IExceptionCallback, () -> Unit) -> FDFVersion {
    override fun invoke(fiscalCore: IFiscalCore, callback: IExceptionCallback, validate: () -> Unit): FDFVersion =
        with(Mspos) { fiscalCore.getFFDVersion(callback, validate) }
}
