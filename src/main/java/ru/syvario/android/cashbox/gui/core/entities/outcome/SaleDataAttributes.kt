package ru.syvario.android.cashbox.gui.core.entities.outcome

import android.os.Parcelable
import com.squareup.moshi.Json
import kotlinx.parcelize.Parcelize

/**
 * Attributes of a sale that travel with it to the server: the fiscal register's operation result.
 */
@Parcelize
data class SaleDataAttributes(
    @Json(name = "operation_result") var operationResult: String? = null
) : Parcelable

/**
 * These attributes, or new ones when there are none yet, holding the given operation result.
 */
fun SaleDataAttributes?.getOrCreate(operationResult: String?): SaleDataAttributes =
    (this ?: SaleDataAttributes()).apply { this.operationResult = operationResult }
