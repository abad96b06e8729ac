/*
 * CRM types with numeric codes; the factory special-cases MSPOS only.
 */
package ru.syvario.android.cashbox.gui.core.api.app.entities

enum class CRMType(val code: Int) {
    NOT_SPECIFIED(0),

    TALREVO_CLASSIC(6),

    ATOL_10(7),

    MSPOS(1001),
}
