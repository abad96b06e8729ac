/*
 * Converts between sale positions and cart rows. It groups split positions into one row per group,
 * orders the rows for display, and merges a row back into a single `SalePosition` when it is
 * tapped.
 */
@file:JvmName("CartListAdapterKt")

package ru.syvario.android.cashbox.gui.list_adapters

import ru.syvario.android.cashbox.gui.core.entities.outcome.SaleCart
import ru.syvario.android.cashbox.gui.core.entities.outcome.SalePosition

/**
 * Positions that belong to no split group become one-position rows. Each split group becomes one
 * row, taking its good from the group's first entry. `subtract` returns a set, so equal regular
 * positions collapse into one row. An empty list gives no rows.
 */
internal fun List<SalePosition>.formCartListPositions(): List<CartListPosition> {
    val split: Map<Int, List<SaleCart.SalePositionSplit>> = SaleCart.SalePositionSplit.findAll(this)
    val regular: Set<SalePosition> = this.subtract(split.values.flatten())
    val actual: MutableList<CartListPosition> = mutableListOf()
    regular.forEach { position ->
        actual.add(CartListPosition(position.good, listOf(position)))
    }
    split.entries.forEach { pair ->
        actual.add(CartListPosition(pair.value.first().good, pair.value))
    }
    return actual
}

// Stable sorts: gifts first, then by name, then by total count descending
internal fun Collection<CartListPosition>.sort(): List<CartListPosition> = this
    .sortedByDescending { it.totalCount }
    .sortedBy { it.good.name }
    .sortedBy { !it.isGift }

/**
 * A row with a single position returns that position unchanged. A row with several positions is
 * merged back into one.
 */
internal fun CartListPosition.formSalePosition(): SalePosition =
    if (positions.size == 1) positions.first()
    else SaleCart.SalePositionSplit.merge(positions)
