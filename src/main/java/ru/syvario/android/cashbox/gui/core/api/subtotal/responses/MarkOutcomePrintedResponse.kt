/*
 * Carries an integer success flag; only the value 1 counts as success.
 */
package ru.syvario.android.cashbox.gui.core.api.subtotal.responses

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MarkOutcomePrintedResponse(val success: Int) {
    val isSuccessful: Boolean get() = success == 1
}
