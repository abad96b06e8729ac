/*
 * Holds the sale given at construction, and on create only runs the base Dialog setup, with no
 * content of its own.
 */
package ru.syvario.android.cashbox.gui.dialogs

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import ru.syvario.android.cashbox.gui.core.api.subtotal.requests.Sale

class PaymentDialog(context: Context, private val sale: Sale) : Dialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }
}
