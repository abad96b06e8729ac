/*
 * Prints one sale or refund receipt on the fiscal core and returns the number its fiscal document
 * is expected to get. Every core call reports errors through the shared callback, and validate()
 * runs after most of them, so it can stop the sequence before the next command. The steps run in a
 * fixed order: void any open receipt, check drawer cash for refunds, set the taxation system,
 * clear mark check results, open the receipt, then items, buyer data, total, payments, change,
 * messages and close.
 */
package ru.syvario.android.cashbox.drivers.fiscalcore.mspos

import com.zenvilin.drivers.fiscalcore.IExceptionCallback
import com.zenvilin.drivers.fiscalcore.IFiscalCore
import ru.syvario.android.cashbox.drivers.fiscalcore.mspos.mutisoft.MsposEnums
import ru.syvario.android.cashbox.gui.core.api.app.requests.receipts.Receipt
import ru.syvario.android.cashbox.gui.core.api.app.requests.receipts.entity.ReceiptPaymentType
import ru.syvario.android.cashbox.gui.core.entities.FDFVersion
import ru.syvario.android.cashbox.gui.core.entities.Money
import ru.syvario.android.cashbox.gui.core.entities.SaleVat
import ru.syvario.android.cashbox.gui.core.entities.TaxationType

/**
 * Invoked as a function value with the core, the error callback and a validation step; isRefund
 * selects the receipt type and turns on the drawer cash check.
 */
internal class PrintReceiptBlock(
    val isRefund: Boolean,
    val receipt: Receipt,
) : (IFiscalCore, IExceptionCallback, () -> Unit) -> Long {

    override fun invoke(fiscalCore: IFiscalCore, callback: IExceptionCallback, validate: () -> Unit): Long {
        // Predicted before printing as the last fiscal document number plus one: if the last is
        // 41, this is 42. It replaces {doc_num} in item names and messages and is returned.
        val docNum = fiscalCore.FNGetLastFDNum(callback) + 1L

        // Any receipt state other than Closed is voided, so the new receipt is opened from a
        // closed state.
        if (fiscalCore.GetRecState(callback) != MsposEnums.RecState.Closed.code) {
            fiscalCore.RecVoid(callback)
            validate()
        }

        // В случае возврата необходимо проверить наличие денег в купрюроприемнике для возврата
        if (isRefund) {
            // Only CASH payments count: 300 in cash plus 200 by card gives a required sum of 300.
            val requiredSum = receipt.payments.fold(Money.ZERO) { sum, payment ->
                val value = if (payment.paymentType == ReceiptPaymentType.CASH) payment.sum else Money.ZERO
                sum + value
            }

            // Если есть что вернут - проверяем
            if (requiredSum > Money.ZERO) {
                // Reached only when some cash is refunded, so a card-only refund skips the drawer
                // check.
                fiscalCore.CheckDrawerCash(requiredSum.toString(), callback)
                validate()
            }
        }

        // An IllegalArgumentException from convertFromKernel is treated as no taxation system
        // given. Then sno is null, or the method fails with MsposException.
        val sno = try {
            val taxationType = TaxationType.convertFromKernel(receipt.taxSystem)
            taxationType.mapForMspos()
        } catch (e: IllegalArgumentException) {
            // taxSystem не передан, проверим нужно ли передавать код СНО

            val taxation = fiscalCore.GetTaxation(callback)
            validate()

            // при кол-ве сн больше 1 нужно указывать код сн в чеке
            if (taxation != MsposEnums.TaxCode.None.code && MsposEnums.TaxCode.parse(taxation).size > 1) {
                // Raised when the configured taxation code is not None and parses into more than
                // one system, because the receipt would then have to name one.
                throw MsposException(
                    "Тип системы налогообложения (СНО) не задан для позиций, \n" +
                            "в то время как ФН зарегистрирован на работу более чем с одним типом СНО"
                )
            }
            // With one system or none configured, null makes the SetTaxationUsing call below be
            // skipped.
            null
        }

        if (sno != null) {
            fiscalCore.SetTaxationUsing(sno.code, callback)
            validate()
        }

        // The format version read here also decides whether marking codes are checked for each
        // item.
        val ffdVer = with(Mspos) { fiscalCore.getFFDVersion(callback, validate) }
        // For format 1.2 and later, stored marking check results are cleared before the receipt is
        // opened.
        if (ffdVer.code >= FDFVersion.FDF_1_2.code) {
            fiscalCore.ClearAllMarkupCodeCheckResult(callback)
            validate()
        }

        val recType = if (isRefund) MsposEnums.RecType.SellRefund else MsposEnums.RecType.Sell
        fiscalCore.OpenRec(recType.code, callback)
        validate()

        /**
         * Печать позиций
         */
        for (item in receipt.items) {
            // Налоги
            val vat = SaleVat.map(item.vat).mapForMspos(item.paymentTypeSign)
            // Taxes are set for each item before it is printed, and the item's payment type sign
            // takes part in mapping its VAT rate.
            fiscalCore.SetItemTaxes(vat.code, callback)
            validate()

            fiscalCore.SetShowTaxes(true, callback)
            validate()

            // Код товара (маркировка)
            with(item){
                // Marking data is sent only when GTIN, serial and maximum retail price are all
                // present; otherwise the item is printed without tag 1162.
                if (markGTIN != null && markSerial != null && markMaxRetailPrice != null){
                    // On format 1.2 and later the code is checked with its results saved, and a
                    // missing request body fails with MsposException. Older formats go straight to
                    // the tag.
                    if (ffdVer.code >= FDFVersion.FDF_1_2.code) {
                        val checkMarkRequest = item.checkMarkRequest
                            ?: throw MsposException("Не указано тело запроса на проверку кода маркировки, обратитесь к разработчику")
                        with(Mspos) {
                            fiscalCore.checkMarkedGoods(
                                saveResults = true,
                                body = checkMarkRequest,
                                callback = callback,
                                validate = validate
                            )
                        }
                    }

                    // Tag 1162 bytes are built from GTIN, serial and maximum retail price, and
                    // they are attached ahead of the PrintRecItem call for this item.
                    fiscalCore.SetTagByteAttribute(
                        MsposEnums.Tag.CommodityCode.code,
                        MsposUtil.formTag1162(markGTIN!!, markSerial!!, markMaxRetailPrice!!),
                        callback
                    )
                    validate()
                }
            }

            with(item) {
                // Count and price are passed as strings. A null description fails checkNotNull
                // with IllegalStateException.
                fiscalCore.PrintRecItem(
                    count.toString(),
                    price.toString(),
                    checkNotNull(description?.replace("{doc_num}", docNum.toString())) { "Название товарной позиции не задано" },
                    "",
                    callback
                )
                validate()
            }
        }

        /**
         * E-Mail/телефон покупателя
         */
        receipt.client?.let { client ->
            val msposClient = client.email ?: client.phone?.replace("[^0-9+]".toRegex(), "")
            // Email takes precedence over phone, and a phone keeps only digits and plus: "+7 (900)
            // 123" becomes "+7900123".
            if (msposClient != null) {
                fiscalCore.SendClientAddress(msposClient, callback)
                validate()
            }

            // Покупатель - юридическое лицо
            if (client.isLegalEntity) {
                client.legalName?.let { // Наименование покупателя
                    // Tags 1227 and 1228 carry the buyer's name and INN. Each is sent only when
                    // present and only for a legal entity.
                    fiscalCore.SetTagAttribute(1227, it, callback)
                    validate()
                }

                client.inn?.let { // ИНН покупателя
                    fiscalCore.SetTagAttribute(1228, it, callback)
                    validate()
                }
            }
        }

        //Промежуточный итог
        fiscalCore.PrintRecTotal(callback)
        validate()

        // Running total of printed payments, used only to compute change.
        var sumOfPays = Money.ZERO

        // Типы оплат
        // Платежи
        ReceiptPaymentType.values().forEach { t ->
            var sum = receipt.payments.fold(Money.ZERO) { sum, it ->
                sum + (if (it.paymentType == t) it.sum else Money.ZERO)
            }

            // Если платеж имеется
            if (Money.ZERO != sum) {
                // Payments are summed by type in enum order, and each type with a nonzero sum is
                // printed once: cash payments of 100 and 50 print one cash line of 150.
                val pay = t.mapForMspos()

                fiscalCore.PrintRecItemPay(
                    pay.code, // Тип оплаты
                    sum.toString(), // Сумма
                    pay.description, // Описание
                    callback
                )
                validate()

                when (t) {
                    ReceiptPaymentType.POST_PAYMENT -> {
                        // A post payment is printed but counted as zero, so it never produces
                        // change.
                        sum = Money.ZERO
                    }
                    else -> {}
                }

                sumOfPays += sum
            }
        }

        // Если на сдачу
        if (recType == MsposEnums.RecType.Sell) {
            // Change applies only to sales. With items 2×100 and 1×50 and 300 paid, change is 50
            // and is printed as a cash line labelled СДАЧА.
            val sumOfItems = receipt.items.fold(Money.ZERO) { sum, it -> sum + (it.price * it.count) }
            if (sumOfPays > sumOfItems) {
                val change = sumOfPays - sumOfItems
                fiscalCore.PrintRecItemPay(MsposEnums.PayType.Cash.code, change.toString(), "СДАЧА", callback)
                validate()
            }
        }

        /**
         * Прочая информация
         */
        for (msg in receipt.messages) {
            // Each message is printed as a line with first argument 0, after the {doc_num}
            // substitution.
            fiscalCore.PrintLine(
                0,
                msg.replace("{doc_num}", docNum.toString()),
                callback
            )
            validate()
        }

        // The returned number is the prediction from the start and is not read back after closing.
        fiscalCore.CloseRec(callback)
        validate()

        return docNum
    }
}
