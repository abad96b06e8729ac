/*
 * An empty type that declares no fields, constructors or methods.
 */
package ru.syvario.android.cashbox.gui.core.api.app.requests.receipts.entity;

public class ReceiptPaymentExtras {
}
