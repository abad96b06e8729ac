/*
 * The five constructor properties carry their JSON key names; isActive is a mutable body property
 * outside the constructor that starts false.
 */
package ru.syvario.android.cashbox.gui.core.entities

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Представление цены товара
 */
@JsonClass(generateAdapter = true)
data class Price(@Json(name = "code") val code: String,
                 @Json(name = "id") val id: Long,
                 @Json(name = "name") val name: String,
                 @Json(name = "is_default") val isDefault: Boolean,
                 @Json(name = "is_required") val isRequired: Boolean) {
    var isActive: Boolean = false
}
