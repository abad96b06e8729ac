/*
 * Decides which discounts the discount screen offers and whether a chosen discount can be applied
 * to the current sale cart. The list comes from the cart's client, or from the default client when
 * the cart has none. A chosen discount is checked against a cap built from the client's or default
 * partner's maximum discount and the cart's cash limit. The view then either receives the discount
 * as the result or shows a warning about the maximum.
 */
package ru.syvario.android.cashbox.gui.views.discounts

import ru.syvario.android.cashbox.gui.core.SharedPreferencesHelper
import ru.syvario.android.cashbox.gui.core.entities.Client
import ru.syvario.android.cashbox.gui.core.entities.Discount
import ru.syvario.android.cashbox.gui.core.entities.Money
import ru.syvario.android.cashbox.gui.core.entities.min
import ru.syvario.android.cashbox.gui.core.entities.outcome.SaleCart
import ru.syvario.android.cashbox.gui.core.entities.outcome.SaleDiscount
import ru.syvario.android.cashbox.gui.core.entities.outcome.SaleDiscountType
import ru.syvario.android.cashbox.gui.core.entities.outcome.toMoney

class DiscountsPresenter(
        private val view: DiscountsContract.View,
        private val sale: SaleCart,
        private val preferencesHelper: SharedPreferencesHelper
) : DiscountsContract.Presenter {

    override fun initDiscounts(defaultClient: Client) {
        // With a client whose discount list is empty, the view gets no list at all; the default
        // client's discounts are used only when the cart has no client.
        if (sale.saleData.client != null) {
            sale.saleData.client?.let { client ->
                client.discounts.takeIf { it.isNotEmpty() }?.let {
                    view.setDiscountsList(it)
                }
            }
        } else {
            view.setDiscountsList(defaultClient.discounts)
        }
    }

    /**
     * Converts the chosen discount to cash against the amount that may be discounted, then
     * compares it with the cap; the smaller of the percent cap and the cash cap decides.
     */
    override fun setDiscount(discountPreferred: SaleDiscount) {
        // Подсчет введенной суммы без учета лимита скидки
        val realInputCashDiscount = discountPreferred.toMoney(sale.totalPriceClean.minus(sale.minPaySum).nonNegative())

        val maxDiscountCash: Money = sale.discountMaxInCash

        // The client's maximum discount for this total is used first, then the default partner's;
        // 100 percent is the fallback when neither yields one.
        val dynamicDiscount = sale.saleData.client?.getMaxDiscount(sale.totalPriceClean)
                ?: preferencesHelper.env.defaultPartner.getMaxDiscount(sale.totalPriceClean)
                ?: Discount(valueDefault = 100F)

        var maxDiscount = SaleDiscount(
                value = dynamicDiscount.valueDefault,
                type = SaleDiscountType.PERCENT,
                dynamic = dynamicDiscount,
                isManualSelected = true
        )
        maxDiscount.recalc(sale.totalPriceClean)

        // Only the part of the clean total above the minimum payment can be discounted, floored at
        // zero so the cap never turns negative.
        val minPrice = sale.totalPriceClean.minus(sale.minPaySum).nonNegative()

        val maxDiscountInCash = maxDiscount.toMoney(minPrice).let {
            min(maxDiscountCash, it)
        }

        // When the cash limit is the tighter bound, the warning shows the cap as a cash amount.
        // For example, a cash limit of 500 and a percent cap worth 800 give a CASH discount of
        // 500.
        if (maxDiscount.toMoney(minPrice) >= maxDiscountCash) {
            maxDiscount = discountPreferred.copy(value = maxDiscountInCash.toFloat(), type = SaleDiscountType.CASH)
        }

        // Continuing the example, an entered discount worth 600 exceeds 500 and triggers the
        // warning; one worth 500 or less is returned unchanged.
        if (realInputCashDiscount > maxDiscountInCash) {
            view.showMaximumDiscountAttention(maxDiscount)
        } else {
            view.sendSelectedDiscountToResult(discountPreferred)
        }
    }
}
