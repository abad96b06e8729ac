/*
 * Hides the open CRM shift button and the preloader after a failure.
 */
package ru.syvario.android.cashbox.gui.views.shift

fun ShiftFragment.onGetCRMFailureUi() {
    this.hideOpenCRMShiftButton()
    this.hidePreloader()
}
