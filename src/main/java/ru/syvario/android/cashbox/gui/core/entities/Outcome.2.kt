package ru.syvario.android.cashbox.gui.core.entities

import ru.syvario.android.cashbox.gui.core.api.subtotal.requests.Sale

/**
 * Only uid, id, docNum, isCarryOut, discount and the pos, store and partner ids are copied. Dates,
 * seller, returns, description and attributes are left out, and uid is set on both the Sale and
 * its saleData.
 */
fun Outcome.toSaleDocument() = Sale().apply {
    uid = this@toSaleDocument.uid
    saleData.apply {
        id = this@toSaleDocument.id
        docNum = this@toSaleDocument.docNum
        isCarryOut = this@toSaleDocument.isCarryOut
        uid = this@toSaleDocument.uid
        discount = this@toSaleDocument.discount
        posID = this@toSaleDocument.posID
        storeID = this@toSaleDocument.storeID
        partnerId = this@toSaleDocument.partnerID
    }
}
