package ru.syvario.android.cashbox.gui.dialogs.outcome_list_filter

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import ru.syvario.android.cashbox.gui.core.entities.FilterContentItem

/**
 * Holds the filter state. Fields are changed in place by the filter dialog.
 */
class OutcomesListFilter(
    private var dateFrom: Date,
    private var dateTo: Date,
    var clientType: FilterContentItem?,
    var legal: FilterContentItem?,
    private var posList: MutableList<String>?
) {
    /**
     * Функция возвращает строку содержащую кассы для поиска.
     * Если содержит, возвращает список id кассы
     * Если пусто, возвращает строку 'all'
     */
    fun getPosListString(): String {
        // Example: ["3", "7"] gives "3,7". An empty list gives "all".
        return if (getPosList().size > 0) getPosList().joinToString(",") else "all"
    }

    /**
     * функция возвращает конвертированную начальную дату фильтра в строку.
     * @param format - формат конвертации строки
     */
    fun getDateFrom(format: String = "dd.MM.yyyy"): String {
        // Locale.US keeps the digits and separators fixed whatever the device locale is.
        return SimpleDateFormat(format, Locale.US).format(dateFrom)
    }

    /**
     * функция возвращает конвертированную конечную дату фильтра в строку.
     * @param format - формат конвертации строки
     */
    fun getDateTo(format: String = "dd.MM.yyyy"): String {
        return SimpleDateFormat(format, Locale.US).format(dateTo)
    }

    fun setDateTo(date: Date) {
        dateTo = date
    }

    fun setDateFrom(date: Date) {
        dateFrom = date
    }

    /**
     * Функция возвращает строку содержащую id выбранного типа клиента.
     * Если тип клиента не выбран, возвращает строку all.
     * Если тип клиента был выбран, то возвращает этот id.
     */
    fun getClientTypeString(): String {
        // No client type gives "all", unlike getLegalString, which gives an empty string for no
        // legal.
        return if (clientType == null) "all" else clientType!!.id
    }

    /**
     * Функция возвращает строку содержащую id выбранного типа юридического лица, если видит что он не null
     * иначе возвращает пустую строку
     */
    fun getLegalString(): String {
        return if (legal == null) "" else legal!!.id
    }

    /**
     * если список null, создаёт новый экземпляр, иначе просто возвращает его
     */
    fun getPosList(): MutableList<String> {
        // Created on first access so callers can always add and remove. The stored list is
        // returned, so those edits change this filter.
        if (posList == null) {
            posList = mutableListOf()
        }
        return posList!!
    }
}
