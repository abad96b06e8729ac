/*
 * Printer task that carries one sale, an optional document number and a flag for skipping the
 * paper receipt.
 */
package ru.syvario.android.cashbox.gui.core.printer.sale

import com.squareup.moshi.JsonClass
import ru.syvario.android.cashbox.gui.core.api.subtotal.requests.Sale
import ru.syvario.android.cashbox.gui.core.printer.PrinterTask

@JsonClass(generateAdapter = true)
data class PrinterSaleTask(
    val sale: Sale,
    override val docNum: String? = null,
    override val notPrintPaperReceipt: Boolean = false
) : PrinterTask {
    /**
     * The key is built as the sale uid, then "@", then the sale's hash code.
     */
    override fun transform(): String = sale.uid + "@" + sale.hashCode()
}
