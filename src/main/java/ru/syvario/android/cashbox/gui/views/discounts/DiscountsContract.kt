/*
 * Defines the view/presenter split for picking a sale discount: the presenter loads discounts for
 * a client and receives each requested SaleDiscount, while the view lists discounts, warns about
 * limits and passes the chosen one to a listener.
 */
package ru.syvario.android.cashbox.gui.views.discounts

import ru.syvario.android.cashbox.gui.core.entities.Client
import ru.syvario.android.cashbox.gui.core.entities.Discount
import ru.syvario.android.cashbox.gui.core.entities.outcome.SaleDiscount

interface DiscountsContract {
    interface View {
        fun showError()
        fun setDiscountsList(discounts: List<Discount>)
        fun showMaximumDiscountAttention(discountOffered: SaleDiscount)
        fun sendSelectedDiscountToResult(discount: SaleDiscount)
    }

    interface OnSelectDiscountListener {
        fun onDiscountSelected(discount: SaleDiscount)
    }

    interface Presenter {
        fun initDiscounts(defaultClient: Client)
        fun setDiscount(discountPreferred: SaleDiscount)
    }
}
