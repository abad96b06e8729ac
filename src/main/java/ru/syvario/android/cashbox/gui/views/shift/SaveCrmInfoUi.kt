package ru.syvario.android.cashbox.gui.views.shift

import ru.syvario.android.cashbox.gui.CoroutineContract
import ru.syvario.android.cashbox.gui.core.api.app.responses.PrinterStatusResponse

internal fun CoroutineContract.View.saveCrmInfoUi(crmStatus: PrinterStatusResponse) {
    // Throws ClassCastException unless this view is a ShiftFragment; the preloader then hides
    // whatever the status.
    val fragment = this as ShiftFragment
    fragment.hidePreloader()

    // A real register without an open shift offers to open one while the cloud has none open
    if (crmStatus.isRealCRM.not() || crmStatus.isShiftOpened || fragment.preferencesHelper.env.shift.id != null) {
        fragment.hideOpenCRMShiftButton()
    } else {
        fragment.showOpenCRMShiftButton()
    }
}
