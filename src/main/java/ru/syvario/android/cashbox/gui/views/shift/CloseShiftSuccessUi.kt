/*
 * Runs closeShiftSuccess on the ShiftFragment view inside a coroutine launched from the
 * presenter's scope.
 */
package ru.syvario.android.cashbox.gui.views.shift

import kotlinx.coroutines.launch

import ru.syvario.android.cashbox.gui.CoroutineContract

fun closeShiftSuccessUi(view: CoroutineContract.View, presenter: ShiftPresenter) {
    val _view = (view as ShiftFragment)
    presenter.launch {
        _view.closeShiftSuccess(presenter)
    }
}
