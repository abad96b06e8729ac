/*
 * Holds a single integer sum, required when decoded from JSON.
 */
package ru.syvario.android.cashbox.gui.core.api.app.responses

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CashDrawerSum(

    val sum: Int
)
