package ru.syvario.android.cashbox.gui.views.shift

/**
 * Returns the redirect unrun; it fires only when the lambda is invoked.
 */
fun redirectAction(frmShift: ShiftFragment): () -> Unit = {
    frmShift.redirectToLogin()
}
