/*
 * Returns a lambda that calls redirectToLogin on the given fragment.
 */
package ru.syvario.android.cashbox.gui.views.shift

fun redirectAction(shiftFragment: ShiftFragment): () -> Unit = {
    shiftFragment.redirectToLogin()
}
