/*
 * Copies the legal-entity flag, INN and legal name from a Client into this ReceiptClient,
 * returning the same instance; email and phone are left unchanged.
 */
@file:JvmName("ReceiptClientKt")

package ru.syvario.android.cashbox.gui.core.api.app.requests.receipts.entity

import ru.syvario.android.cashbox.gui.core.entities.Client

fun ReceiptClient.fromClient(client: Client) = apply {
    // The flag is true only when typeId equals Client.PARTNER_LEGAL_ID.
    isLegalEntity = client.typeId == Client.PARTNER_LEGAL_ID
    inn = client.inn
    legalName = client.legalName
}
