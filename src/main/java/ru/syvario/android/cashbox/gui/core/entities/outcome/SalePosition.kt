package ru.syvario.android.cashbox.gui.core.entities.outcome

import ru.syvario.android.cashbox.gui.core.api.app.requests.CheckMarkedGoodRequest
import ru.syvario.android.cashbox.gui.core.api.app.requests.receipts.entity.ReceiptPosition
import ru.syvario.android.cashbox.gui.core.entities.GoodMark

fun SalePosition.toReceiptPosition(): ReceiptPosition {
    val receiptPosition = ReceiptPosition()
    receiptPosition.id = good.id
    // Quantity is in thousandths: count 1.5 gives 1500, and anything finer is truncated.
    receiptPosition.quantity = (count * 1000).toInt()
    // Any fractional part of price is dropped.
    receiptPosition.unitPrice = price.toBigInteger().toLong()
    receiptPosition.description = good.name
    receiptPosition.vat = good.nds
    receiptPosition.count = count
    receiptPosition.isAlcohol = isAlcohol
    receiptPosition.isBeer = isBeer
    receiptPosition.qrCodes.addAll(qrCodes)
    val mark: GoodMark? = goodMark
    // A null or invalid mark is sent as unmarked.
    if (mark != null && mark.isValid()) {
        receiptPosition.setMark(
            mark,
            CheckMarkedGoodRequest.create(mark, good.unit, false)
        )
    } else {
        // Нет маркировки
        receiptPosition.setUnmarked()
    }
    return receiptPosition
}
