/*
 * Holds the array of shops read from a JSON object's shops key; equals and hashCode both work
 * element by element, so they stay consistent when responses are used in sets or as map keys.
 */
package ru.syvario.android.cashbox.gui.core.api.subtotal.responses

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ShopListResponse(
	@Json(name = "shops") val shops: Array<Shop>
) {
	// Arrays are compared by content, not by reference.
	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (javaClass != other?.javaClass) return false

		other as ShopListResponse

		if (!shops.contentEquals(other.shops)) return false

		return true
	}

	override fun hashCode(): Int {
		return shops.contentHashCode()
	}
}
