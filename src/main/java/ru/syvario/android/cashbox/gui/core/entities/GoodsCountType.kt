package ru.syvario.android.cashbox.gui.core.entities

import com.squareup.moshi.Json

/**
 * Тип счётчика количества товара
 */
enum class GoodsCountType {
    /**
     * JSON carries the codes "1" and "2", not the constant names.
     */
    @Json(name = "1") INTEGER,
    @Json(name = "2")DECIMAL
}
