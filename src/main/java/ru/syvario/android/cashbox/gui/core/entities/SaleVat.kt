/*
 * Maps an integer VAT code to its enum constant; null or unknown codes map to None.
 */
package ru.syvario.android.cashbox.gui.core.entities

enum class SaleVat(val code: Int) {
    None(-1),
    VAT18(18),
    VAT10(10),
    VAT0(0),
    VAT118(118),
    VAT110(110);

    companion object {
        fun map(code: Int?): SaleVat = SaleVat.values().firstOrNull { it.code == code } ?: None
    }
}
