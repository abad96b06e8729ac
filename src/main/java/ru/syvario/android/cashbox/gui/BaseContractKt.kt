/*
 * Launches block in the attached view's scope; with no view attached, nothing runs.
 */
package ru.syvario.android.cashbox.gui

import kotlinx.coroutines.launch

fun <R: CoroutineContract.Presenter<T> , T: CoroutineContract.View> R.launchUI(block: suspend (T) -> Unit) {
    view?.let { view->
        view.launch {
            block(view)
        }
    }
}
