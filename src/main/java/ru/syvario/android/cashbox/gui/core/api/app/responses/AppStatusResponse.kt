package ru.syvario.android.cashbox.gui.core.api.app.responses

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import ru.syvario.android.cashbox.gui.core.api.app.entities.AppCompatibility
import ru.syvario.android.cashbox.gui.core.api.app.entities.AppStatusUpdateReferenceTypes

/**
 * Every field has a default, so any key may be absent from the JSON; a present null is still
 * rejected for non-null fields, and only updateStatusCode accepts null.
 */
@JsonClass(generateAdapter = true)
data class AppStatusResponse(
    // Версия приложения
    @Json(name = "app_version") val appVersion: String = "",
    // Внешний ID владельца
    @Json(name = "owner_id") val ownerId: String = "",
    // Точка продаж (ККТ)
    @Json(name = "pos_id") val posId: String = "",
    // Логин кассира
    @Json(name = "login") val login: String = "",
    // Признак того, что касса находится в автономном режиме
    @Json(name = "is_offline") val isOffline: Boolean = false,
    // Код статуса обновления справочника
    @Json(name = "references_update_status_code") val updateStatusCode: Int? = null,
    // Описание статуса обновления справочника
    @Json(name = "references_update_status_description") val statusCodeDescription: String = "",
    // Количество невыгруженных событий
    @Json(name = "not_uploaded_events") val notUploadedEvents: Int = 0,
    // Текст сообщения при текущей ошибке выгрузки
    @Json(name = "current_upload_error") val uploadError: String = "",
    // Информация о функциональности, доступной кассе
    @Json(name = "capatibility") val compatibility: AppCompatibility = AppCompatibility()
) {
    // Статус обновления справочников по коду: 1 - обновление, 2 - успешно, иначе ошибка
    fun getUpdateStatus(): AppStatusUpdateReferenceTypes =
        if (updateStatusCode == 1) {
            AppStatusUpdateReferenceTypes.UPDATE
        } else if (updateStatusCode == 2) {
            AppStatusUpdateReferenceTypes.SUCCESSFUL_UPDATE
        } else {
            // A null code, or any code such as 0 or 3, lands here.
            AppStatusUpdateReferenceTypes.ERROR_UPDATE
        }
}
