/*
 * Open fragment base that inherits the lifecycle-bound coroutine scope unchanged.
 */
package ru.syvario.android.cashbox.gui

open class BaseFragment : CoroutineContract.ViewFragment() {
}
