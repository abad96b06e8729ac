package ru.syvario.android.cashbox.gui

/**
 * The base of the app's activities: they inherit the Main-dispatched scope, whose coroutines are
 * cancelled on destroy, so presenters can launch on the view.
 */
open class BaseActivity : CoroutineContract.ViewActivity() {
}
