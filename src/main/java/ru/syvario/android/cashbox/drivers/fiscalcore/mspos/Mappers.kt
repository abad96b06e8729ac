/*
 * Translates app-side taxation, VAT and payment types into MSPOS fiscal core enums, and parses the
 * fiscal core's FFD version code. Each when covers its whole enum, except payment types, which
 * fall back to Tare, and FFD codes, where unknown values throw.
 */
package ru.syvario.android.cashbox.drivers.fiscalcore.mspos

import ru.syvario.android.cashbox.drivers.fiscalcore.mspos.mutisoft.MsposEnums
import ru.syvario.android.cashbox.gui.core.api.app.requests.receipts.entity.ReceiptPaymentType
import ru.syvario.android.cashbox.gui.core.entities.FDFVersion
import ru.syvario.android.cashbox.gui.core.entities.SaleVat
import ru.syvario.android.cashbox.gui.core.entities.TaxationType

internal fun TaxationType.mapForMspos(): MsposEnums.TaxCode {
    return when (this) {
        TaxationType.ESHN -> MsposEnums.TaxCode.CommonAgricultural
        TaxationType.OSNO -> MsposEnums.TaxCode.Common
        TaxationType.PATENT -> MsposEnums.TaxCode.Patent
        TaxationType.USN -> MsposEnums.TaxCode.Simplified
        TaxationType.USN_DR -> MsposEnums.TaxCode.SimplifiedWithExpense
        TaxationType.ENVD -> MsposEnums.TaxCode.ENVD
    }
}

internal fun SaleVat.mapForMspos(paymentTypeSign: Int): MsposEnums.TaxNum {
    return when (this) {
        SaleVat.None -> MsposEnums.TaxNum._NO
        // With paymentTypeSign 3 or lower, the 18% rate maps to _REFUND_18_118, and above 3 it
        // maps to _REFUND_18; for example, sign 1 gives _REFUND_18_118.
        SaleVat.VAT18 -> if (paymentTypeSign <= 3) MsposEnums.TaxNum._REFUND_18_118 else MsposEnums.TaxNum._REFUND_18
        // The same threshold applies here: sign 4 gives _10, and sign 2 gives _10_110.
        SaleVat.VAT10 -> if (paymentTypeSign <= 3) MsposEnums.TaxNum._10_110 else MsposEnums.TaxNum._10
        SaleVat.VAT0 -> MsposEnums.TaxNum._0
        SaleVat.VAT118 -> MsposEnums.TaxNum._REFUND_18_118
        SaleVat.VAT110 -> MsposEnums.TaxNum._10_110
    }
}

internal fun ReceiptPaymentType.mapForMspos(): MsposEnums.PayType {
    return when (this) {
        ReceiptPaymentType.CASH -> MsposEnums.PayType.Cash
        ReceiptPaymentType.CARD -> MsposEnums.PayType.Card
        ReceiptPaymentType.PRE_PAYMENT -> MsposEnums.PayType.Voucher
        ReceiptPaymentType.POST_PAYMENT -> MsposEnums.PayType.Bank
        else -> MsposEnums.PayType.Tare
    }
}

/**
 * Parses the tag 1209 code string; for example, "3" gives FDF_1_1, and any code other than the
 * four listed throws IllegalArgumentException.
 */
internal fun mapFDFCode(fdfCode: String): FDFVersion {
    return when (fdfCode) {
        "-" -> FDFVersion.FDF_1_0
        "2" -> FDFVersion.FDF_1_05
        "3" -> FDFVersion.FDF_1_1
        "4" -> FDFVersion.FDF_1_2
        else -> throw IllegalArgumentException("Неизвестный код версии ФФД (тег 1209): $fdfCode")
    }
}
