/*
 * Passes redirectAction to show and stores the returned dialog, possibly null, in the ref so the
 * caller can reach it.
 */
package ru.syvario.android.cashbox.gui.views.shift

import android.app.Dialog

import kotlin.jvm.internal.Ref

import ru.syvario.android.cashbox.gui.CoroutineContract

fun showDialogAfterRedirect(
    view: CoroutineContract.View,
    dialog: Ref.ObjectRef<Dialog?>,
    show: (() -> Unit) -> Dialog?,
    redirectAction: () -> Unit
) {
    // Throws ClassCastException here if view is not a ShiftFragment.
    view as ShiftFragment
    dialog.element = show(redirectAction)
}
