/*
 * Builds the request body for checking one marked good, pairing a description of its marking code
 * and unit with a refund flag.
 */
package ru.syvario.android.cashbox.gui.core.api.app.requests

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import ru.syvario.android.cashbox.gui.core.entities.GoodMark
import ru.syvario.android.cashbox.gui.core.entities.Unit
import ru.syvario.android.cashbox.gui.core.entities.getTag2108
import ru.syvario.android.cashbox.gui.utils.NumberHelper

@JsonClass(generateAdapter = true)
data class CheckMarkedGoodRequest(
		@Json(name = "marked_good") val markedGood: GoodDescription,
		@Json(name = "refund") val isRefund: Boolean
) {

	companion object {

		fun create(
				goodMark: GoodMark,
				goodUnit: Unit,
				isRefund: Boolean
		): CheckMarkedGoodRequest {
			// The description always covers a single unit. Quantity is 1, formatted through
			// NumberHelper for the good's unit. Fractional is true only for units that are not
			// pieces. The marking type and the fractional quantity are fixed strings.
			return CheckMarkedGoodRequest(
					GoodDescription(
							"gs1",
							goodMark.dataMatrix,
							goodUnit.getTag2108(),
							NumberHelper.formatCountForStorage(1f, goodUnit),
							!goodUnit.isPiece,
							"1/1"
					),
					isRefund
			)
		}
	}

	@JsonClass(generateAdapter = true)
	data class GoodDescription(
			@param:Json(name = "marking_type") val markingType: String,
			@param:Json(name = "marking_code") val markingCode: String,
			@param:Json(name = "measurement_units") val measurementUnits: Int,
			@param:Json(name = "quantity") val quantity: Float,
			@param:Json(name = "fractional") val fractional: Boolean,
			@param:Json(name = "fractional_quantity") val fractionalQuantity: String
	)
}
