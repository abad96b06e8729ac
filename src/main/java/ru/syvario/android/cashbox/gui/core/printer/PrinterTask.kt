/*
 * A printable unit: an optional document number, a flag to skip paper, and a String from
 * transform().
 */
package ru.syvario.android.cashbox.gui.core.printer

interface PrinterTask {
    val docNum: String?
    val notPrintPaperReceipt: Boolean
    fun transform(): String
}
