/*
 * Folds the sale positions of one good into one cart row, with summed price and count, gift and
 * marking flags, distinct QR codes and comma-joined executor names, all computed once at
 * construction.
 */
package ru.syvario.android.cashbox.gui.list_adapters

import ru.syvario.android.cashbox.gui.core.entities.Good
import ru.syvario.android.cashbox.gui.core.entities.Money
import ru.syvario.android.cashbox.gui.core.entities.outcome.SalePosition

data class CartListPosition(
    val good: Good,
    val positions: List<SalePosition>
) {
    val totalPrice = positions.fold(Money.ZERO) { acc, salePosition ->
        salePosition.totalPrice + acc
    }

    val totalCount = positions.fold(0f) { acc, salePosition ->
        acc + salePosition.count
    }

    /**
     * With an empty position list, all() returns true, so the row counts as a gift.
     */
    val isGift = good.isGift || positions.all { it.isGift }

    val qrCodes = positions.flatMap { it.qrCodes }.toSet()

    val isMarked = good.markedGroupId != null && qrCodes.isNotEmpty()

    val executor = positions.mapNotNull { it.executor?.name }.joinToString(", ")
}
