package ru.syvario.android.cashbox.gui.core.entities

import com.squareup.moshi.Json

/**
 * Типы налогообложения
 */
enum class TaxationType(val displayName: String) {
    /** единый сельскохозяйственный налог */
    @Json(name = "eshn") ESHN("ЕСХН"),
    /** общая */
    @Json(name = "osno") OSNO("ОСН"),
    /** патентная */
    @Json(name = "patent") PATENT("ПАТЕНТ"),
    /** Упрощённая система налогобложения Доходы */
    @Json(name = "usn") USN("УСН"),
    /** Упрощённая система налогобложения Доходы минус расходы */
    @Json(name = "usn_dr") USN_DR("УСН-ДР"),
    /** Единый налог на вменённый доход */
    @Json(name = "envd") ENVD("ЕНВД");

    /** Для json API ядра необходимы вот такие значения:
     * envd - Единый налог на вмененный доход
     * eshd - Единый сельскохозяйственный налог
     * psn - Патентная форма налогообложения
     * osn - Общая (основная) система налогообложения
     * usn - Упрощенная система налогообложения (Доходы)
     * usn_dr - Упрощенная система налогообложения (Доходы минус расходы)
     */
    fun convertForKernel(): String {
        // The kernel codes differ from the @Json names for three types: eshn becomes eshd, osno
        // becomes osn, and patent becomes psn. This mapping must stay the exact inverse of
        // convertFromKernel.
        return when (this) {
            TaxationType.ESHN -> "eshd"
            TaxationType.OSNO -> "osn"
            TaxationType.PATENT -> "psn"
            TaxationType.USN -> "usn"
            TaxationType.USN_DR -> "usn_dr"
            TaxationType.ENVD -> "envd"
        }
    }

    companion object {

        @Throws(IllegalArgumentException::class, IllegalStateException::class)
        fun convertFromKernel(value: String?): TaxationType {
            // Matching is exact and case-sensitive. Null throws IllegalArgumentException, and any
            // other unknown string throws IllegalStateException through error().
            return when (value) {
                null -> throw IllegalArgumentException("Не задан тип системы налогообложения")
                "usn_dr" -> USN_DR
                "osn" -> OSNO
                "psn" -> PATENT
                "usn" -> USN
                "envd" -> ENVD
                "eshd" -> ESHN
                else -> error("Неизвестный тип системы налогообложения: \"$value\"")
            }
        }

    }
}
