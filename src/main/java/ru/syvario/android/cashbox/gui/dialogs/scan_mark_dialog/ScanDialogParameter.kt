package ru.syvario.android.cashbox.gui.dialogs.scan_mark_dialog

/**
 * Режим открытия диалога скана для корректной валидации
 * SALE_ADD - Скан Добавление товара в продажу
 * SALE_DELETE - Скан Удаление товара из продажи
 * REFUND_ADD - Скан Добавление товара в возврат
 * REFUND_DELETE - Скан Удаление товара из возврата
 */
enum class ScanDialogParameter {
    /**
     * Only SALE_ADD and REFUND_ADD map to a uniqueness check; the delete modes throw there.
     */
    SALE_ADD,
    SALE_DELETE,
    REFUND_ADD,
    REFUND_DELETE
}
