/*
 * Holds a printer status decoded by Moshi, mapping JSON keys such as 54fz onto properties and
 * deriving test or real device from the driver name.
 */
package ru.syvario.android.cashbox.gui.core.api.app.responses

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Every property except crmInfo is non-null, so a generated adapter rejects input missing any
 * other key.
 */
@JsonClass(generateAdapter = true)
data class PrinterStatusResponse(
    @Json(name = "54fz")
    val fz54: Boolean,

    @Json(name = "ccm_info")
    val crmInfo: CRMInfo?,

    @Json(name = "day_opened")
    val isShiftOpened: Boolean,

    @Json(name = "description_length")
    val descriptionLength: Int,

    @Json(name = "driver")
    val driver: String,

    @Json(name = "error")
    val error: Long,

    @Json(name = "is_offline")
    val isOffline: Boolean,

    @Json(name = "item_max_length")
    val itemMaxLength: Int,

    @Json(name = "item_post_pre_line")
    val itemPostPreLine: Boolean,

    @Json(name = "line_length")
    val lineLength: Int,

    @Json(name = "message_max_length")
    val messageMaxLength: Int,

    @Json(name = "not_push_ofd_doc")
    val notPushOfdDoc: NotPushOfdDoc,

    @Json(name = "quantity_decimal_places")
    val quantityDecimalPlaces: Int,

    @Json(name = "rec")
    val rec: String,

    @Json(name = "shift_exceed_24h")
    val shiftExceed24h: Boolean,
) {
    /**
     * True only when driver matches TestCRM exactly, case included.
     */
    val isTestCRM: Boolean
        get() = driver == "TestCRM"

    /**
     * Any other driver string, including an empty one, counts as real.
     */
    val isRealCRM: Boolean
        get() = !isTestCRM
}
