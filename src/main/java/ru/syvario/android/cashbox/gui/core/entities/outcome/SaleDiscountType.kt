/*
 * Lists the three discount kinds, each mapped to its lowercase JSON name.
 */
package ru.syvario.android.cashbox.gui.core.entities.outcome

import com.squareup.moshi.Json

enum class SaleDiscountType {
    @Json(name = "percent")
    PERCENT,
    @Json(name = "sum")
    CASH,
    @Json(name = "by_items")
    BY_ITEMS,
}
