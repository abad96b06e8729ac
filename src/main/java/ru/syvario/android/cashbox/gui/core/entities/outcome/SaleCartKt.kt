/*
 * Returns the Sale unchanged when it is already a SaleCart, ignoring roundingMode, and otherwise
 * wraps it in a new cart.
 */
@file:JvmName("SaleCartKt")

package ru.syvario.android.cashbox.gui.core.entities.outcome

import ru.syvario.android.cashbox.gui.core.api.subtotal.requests.Sale
import ru.syvario.android.cashbox.gui.core.entities.Money

fun Sale.toSaleCart(roundingMode: Money.RoundingMode): SaleCart =
    if (this is SaleCart) this else SaleCart(
        parent = this,
        roundingMode = roundingMode
    )
