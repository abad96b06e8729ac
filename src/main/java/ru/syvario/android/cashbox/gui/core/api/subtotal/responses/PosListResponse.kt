/*
 * Wraps the array of POS entries read from the "poses" key, with content-based equality.
 */
package ru.syvario.android.cashbox.gui.core.api.subtotal.responses

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PosListResponse(
    @Json(name="poses") val poses: Array<POS>,
) {
    // Arrays are compared and hashed by content, not by reference
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as PosListResponse

        // Elements are compared in order with POS's data-class equals, so the same entries in a
        // different order are not equal.
        if (!poses.contentEquals(other.poses)) return false

        return true
    }

    /**
     * Uses only the contents of poses, so responses that are equal under equals above get equal
     * hash codes.
     */
    override fun hashCode(): Int {
        return poses.contentHashCode()
    }
}
