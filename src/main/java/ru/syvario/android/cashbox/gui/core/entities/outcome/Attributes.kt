/*
 * Holds a payment type that is stored in JSON under pay_type and can be passed between Android
 * components as a Parcelable.
 */
package ru.syvario.android.cashbox.gui.core.entities.outcome

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@Parcelize
@JsonClass(generateAdapter = true)
@Suppress("unused")
data class Attributes(@Json(name = "pay_type") val payType: String) : Parcelable
