package ru.syvario.android.cashbox.drivers.fiscalcore.mspos

import com.zenvilin.drivers.fiscalcore.IExceptionCallback
import com.zenvilin.drivers.fiscalcore.IFiscalCore
import java.math.BigInteger
import java.nio.charset.StandardCharsets
import ru.syvario.android.cashbox.gui.core.api.app.requests.receipts.Receipt

/**
 * Класс с утилитными методами для работы с ядром mspos
 */
object MsposUtil {
    /**
     * Печать кассового чека: шаги чека выполняет PrintReceiptBlock
     *
     * @return Номер фискального документа чека
     */
    fun printReceipt(
        fiscalCore: IFiscalCore,
        receipt: Receipt,
        isRefund: Boolean,
        callback: IExceptionCallback,
        validate: () -> Unit
    ): Long = PrintReceiptBlock(isRefund, receipt)(fiscalCore, callback, validate)

    /**
     * Сформировать тег 1162
     *
     * @param markGTIN Штрихкод GTIN
     * @param markSerial Серийный номер
     * @param markMRP Максимальная розничная цена
     */
    fun formTag1162(markGTIN: String, markSerial: String, markMRP: String?): ByteArray {
        // 444D преффикс
        var gtinData = BigInteger("444D", 16).shiftLeft(6 * 8).or( BigInteger(markGTIN) )
        // ASCII bytes are below 0x80, so the serial reads as a positive big-endian number.
        // Characters outside ASCII become '?'.
        var uintData = BigInteger(markSerial.toByteArray(StandardCharsets.US_ASCII))
        // Shifting by the serial's byte length appends its bytes after the GTIN. For example,
        // serial "AB" shifts by 16 bits and ORs in 0x4142.
        gtinData = gtinData.shiftLeft(uintData.toByteArray().size * 8).or(uintData)
        // A null or blank MRP appends nothing.
        if (!markMRP.isNullOrBlank()) {
            uintData = BigInteger(markMRP.toByteArray(StandardCharsets.US_ASCII))
            gtinData = gtinData.shiftLeft(uintData.toByteArray().size * 8).or(uintData)
        }
        // The result starts 44 4D, then six GTIN bytes (GTIN 1 gives 00 00 00 00 00 01), then the
        // serial and MRP bytes.
        return gtinData.toByteArray()
    }

    /**
     * Сформировать тег 2003
     *
     * @param notChangeStatus Не изменять статус товара ОИСМ
     * @param isRefund Признак возврата
     * @param isPiece Штучный товар
     */
    fun formTag2003(notChangeStatus: Boolean, isRefund: Boolean = false, isPiece: Boolean = true): Int {
        // notChangeStatus wins over the refund and piece flags.
        return when {
            notChangeStatus -> 255
            !isRefund && isPiece -> 1
            !isRefund && !isPiece -> 2
            isRefund && isPiece -> 3
            isRefund && !isPiece -> 4
            else -> throw IllegalStateException("Не удалось сформировать тег 2003")
        }
    }

    /**
     * Распарсить тег 2004
     *
     * @param tag2004 Таг 2004
     * @return Результат
     *   null - не удалось определить
     *   true - промаркированный
     *   false - не промаркированный
     */
    fun parseTag2004(tag2004: Byte): Boolean? {
        // Bit 0 clear means undetermined whatever bit 1 holds: 2 gives null, 1 gives false, 3
        // gives true.
        return if ((tag2004.toInt() and 1) <= 0) null
        else if ((tag2004.toInt() and 2) <= 0) false
        else true
    }

    /**
     * Распарсить тег 2106
     *
     * @param tag2106 Таг 2106
     * @return Результат. Pair<Boolean, String>
     */
    fun parseTag2106(tag2106: Int): Pair<Boolean, String> {
        // Any code not listed throws IllegalStateException.
        return when(tag2106) {
            0 -> true to "Проверка КП КМ не выполнена, статус товара ОИСМ не проверен"
            1 -> false to "Проверка КП КМ выполнена в ФН с отрицательным результатом, статус товара ОИСМ не проверен"
            3 -> true to "Проверка КП КМ выполнена с положительным результатом, статус товара ОИСМ не проверен"
            5 -> false to "Проверка КП КМ выполнена с отрицательным результатом, статус товара у ОИСМ некорректен"
            7 -> false to "Проверка КП КМ выполнена с положительным результатом, статус товара у ОИСМ некорректен"
            15 -> true to "Проверка КП КМ выполнена с положительным результатом, статус товара у ОИСМ корректен"
            16 -> true to "Проверка КП КМ не выполнена, статус товара ОИСМ не проверен (ККТ функционирует в автономном режиме)"
            17 -> false to "Проверка КП КМ выполнена в ФН с отрицательным результатом, статус товара ОИСМ не проверен (ККТ функционирует в автономном режиме)"
            19 -> true to "Проверка КП КМ выполнена в ФН с положительным результатом, статус товара ОИСМ не проверен (ККТ функционирует в автономном режиме)"
            else -> throw IllegalStateException("Не удалось обработать значение тега 2106: $tag2106")
        }
    }
}
