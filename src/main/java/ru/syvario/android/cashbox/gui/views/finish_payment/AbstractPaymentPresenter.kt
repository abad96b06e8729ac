/*
 * Declares the base for presenters that run a suspending payment for an owner's sale.
 */
package ru.syvario.android.cashbox.gui.views.finish_payment

import ru.syvario.android.cashbox.gui.CoroutineContract
import ru.syvario.android.cashbox.gui.core.api.subtotal.requests.Sale

abstract class AbstractPaymentPresenter<T: CoroutineContract.View> : CoroutineContract.Presenter<T>() {

    abstract suspend fun payment(ownerId: Long, sale: Sale)
}
