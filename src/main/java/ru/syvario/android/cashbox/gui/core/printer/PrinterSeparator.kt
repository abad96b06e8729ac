/*
 * Splits a source into a list of PrinterTask items, covariant in the task type.
 */
package ru.syvario.android.cashbox.gui.core.printer

interface PrinterSeparator<out Data : PrinterTask> {
    fun parse(): List<Data>
}
