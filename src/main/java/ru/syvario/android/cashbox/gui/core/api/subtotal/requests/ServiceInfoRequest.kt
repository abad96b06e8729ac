/*
 * Holds the app status, printer status and pos id that are sent as one JSON body, with the
 * statuses optional. appendCurrentAppVersion merges the running app's version into the app status.
 */
package ru.syvario.android.cashbox.gui.core.api.subtotal.requests

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import ru.syvario.android.cashbox.gui.core.api.app.responses.AppStatusResponse
import ru.syvario.android.cashbox.gui.core.api.app.responses.PrinterStatusResponse

@JsonClass(generateAdapter = true)
data class ServiceInfoRequest(
  @Json(name = "app") val appStatus: AppStatusResponse?,
  @Json(name = "printer") val printerStatus: PrinterStatusResponse?,
  @Json(name = "posId") val posId: Long
) {

  fun appendCurrentAppVersion(appVersion: String): ServiceInfoRequest {
    // Labels each version and joins them with ", ". For example, core "1.2" and app "3.4" give
    // "ядро: 1.2, приложение: 3.4". A null core version leaves only the app part.
    val newAppVersion = listOfNotNull(
      appStatus?.appVersion?.let { "ядро: $it" },
      "приложение: $appVersion"
    ).joinToString()
    // When appStatus is null it stays null, so the version is dropped.
    return this.copy(appStatus = this.appStatus?.copy(appVersion = newAppVersion))
  }
}
