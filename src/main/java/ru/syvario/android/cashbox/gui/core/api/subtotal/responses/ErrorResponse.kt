/*
 * Holds the error fields a response may carry and merges them into one readable text.
 */
package ru.syvario.android.cashbox.gui.core.api.subtotal.responses

import com.squareup.moshi.JsonClass
import ru.syvario.android.cashbox.gui.core.api.JsonDefaultIfNull

@JsonClass(generateAdapter = true)
@JsonDefaultIfNull
data class ErrorResponse(
    val message: String? = null,
    val messages: List<String>? = null,
    val error: String? = null,
    val errors: List<String>? = null,
    val description: String? = null,
) {
    /**
     * Joins message, messages, error, errors and description in that order with newlines and skips
     * nulls; it is computed once, on first access. Example: message "A" plus errors ["B"] gives
     * "A\nB", while no fields give null.
     */
    val parsed: String? by lazy {
        listOfNotNull(
            this.message,
            *(this.messages ?: emptyList()).toTypedArray(),
            this.error,
            *(this.errors ?: emptyList()).toTypedArray(),
            this.description
        ).joinToString("\n").takeIf { it.isNotBlank() }
    }
}
