package ru.syvario.android.cashbox.gui.core.api.app.entities

/**
 * Статус обновления справочников приложения
 */
enum class AppStatusUpdateReferenceTypes {
    UPDATE,
    SUCCESSFUL_UPDATE,
    ERROR_UPDATE,
}
