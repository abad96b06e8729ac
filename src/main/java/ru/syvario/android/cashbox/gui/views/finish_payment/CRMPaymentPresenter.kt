/*
 * Finishes a sale: it checks the cash register, charges the card part through acquiring when
 * needed, prints the receipt, then saves the outcome or pays it. payment asks for the printer
 * status and then calls printInvoice, either directly or after a successful card charge. The
 * printer callback runs parsePrintResult in the presenter's scope. After a successful print the
 * sale goes to saveOutcome or outcomePay, whose onSaveOutcome callbacks update the view. After a
 * failed print any card charge is cancelled and an error is shown. Each view update is launched on
 * the view cast to CoroutineScope.
 */
package ru.syvario.android.cashbox.gui.views.finish_payment

import android.util.Log
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ru.syvario.android.cashbox.gui.R
import ru.syvario.android.cashbox.gui.core.SharedPreferencesHelper
import ru.syvario.android.cashbox.gui.core.api.app.responses.PrinterStatusResponse
import ru.syvario.android.cashbox.gui.core.api.subtotal.requests.Sale
import ru.syvario.android.cashbox.gui.core.entities.Money
import ru.syvario.android.cashbox.gui.core.entities.outcome.SalePayment
import ru.syvario.android.cashbox.gui.core.entities.outcome.getOrCreate
import ru.syvario.android.cashbox.gui.core.printer.Printer
import ru.syvario.android.cashbox.gui.core.printer.sale.PrinterSaleTask
import ru.syvario.android.cashbox.gui.views.status.StatusContract

/**
 * mode picks the step after printing: "save" calls saveOutcome, and any other value calls
 * outcomePay.
 */
class CRMPaymentPresenter(
    val paymentInteractor: PaymentInteractor,
    val bonusInteractor: BonusPaymentInteractor,
    val mode: String,
    val preferencesHelper: SharedPreferencesHelper
) :
    AbstractPaymentPresenter<FinishPaymentFragment>(), PaymentInteractor.OnSaveOutcomeListener {

    override suspend fun payment(ownerId: Long, sale: Sale) {
        // paymentData must be present. The card part's sum decides whether acquiring is used, and
        // its transactionRRN is filled in after a charge.
        val cardPayment = sale.paymentData!!.cardPayment

        paymentInteractor.getPrinterStatus(object : StatusContract.OnGetCRMListener {
            override suspend fun onGetCRMSuccess(crmStatus: PrinterStatusResponse) {
                // Example: with a card paySum of 0, as in a cash-only sale, the paycard check is
                // skipped and the receipt prints with no transaction ID.
                if (cardPayment.paySum > Money.ZERO) {
                    paymentInteractor.getPaycardStatus(object : PaymentInteractor.OnGetPaycardStatusListener {

                        override suspend fun acquiringEnabled() {
                            view?.apply {
                                (this as CoroutineScope).launch {
                                    showAcquiringStatus()
                                }
                            }

                            paymentInteractor.paycard(
                                cardPayment.paySum,
                                object : PaymentInteractor.OnPaymentCardListener {
                                    override fun onPaymentCardSuccess(transactionID: String) {
                                        // The transaction ID is parsed as a number into the sale's
                                        // RRN before printing, so the printed and saved sale
                                        // carries it.
                                        cardPayment.transactionRRN = transactionID.toLong()
                                        // The ID is passed on so that a failed print can cancel
                                        // this exact charge.
                                        printInvoice(ownerId, sale, transactionID)
                                    }

                                    override fun onPaymentCardFailure(error: String) {
                                        throw Exception(error)
                                    }
                                })
                        }

                        override suspend fun acquiringDisabled(error: String?) {
                            // A non-null error from the acquiring status stops the flow by
                            // throwing. With no error, the sale prints without a card transaction.
                            error?.let { throw Exception(it) } ?: run {
                                printInvoice(ownerId, sale, null)
                            }
                        }
                    })
                } else {
                    printInvoice(ownerId, sale, null)
                }
            }

            // Printer status failure: nothing is charged or printed. The given message is shown,
            // or a generic print error when there is none.
            override suspend fun onGetCRMFailure(errorMessage: String?) {
                view?.apply {
                    (this as CoroutineScope).launch {
                        unlockScreen()
                        hideProgressBar()

                        errorMessage?.let {
                            showError("Ошибка при печати чека: $it")
                        } ?: run {
                            showError(R.string.print_error)
                        }
                    }
                }
            }

            override suspend fun onCRMTestDriver(crmStatus: PrinterStatusResponse) {
                view?.apply {
                    (this as CoroutineScope).launch {
                        // This flag comes from shared preferences. When it is false, the screen is
                        // left unchanged and the flow does not continue from here.
                        val checkTestCRM = this@CRMPaymentPresenter.preferencesHelper.checkTestCRM

                        if (checkTestCRM) {
                            unlockScreen()
                            hideProgressBar()
                            showError(R.string.print_error)
                        }
                    }
                }
            }

            override suspend fun onCRMShiftExpired(crmStatus: PrinterStatusResponse) {
                view?.apply {
                    (this as CoroutineScope).launch {
                        unlockScreen()
                        hideProgressBar()
                        showError(R.string.error_shift_expired)
                        // An expired shift shows a dialog as well as the error, and nothing is
                        // printed.
                        showShiftExpiredDialog()
                    }
                }
            }
        })
    }

    fun printInvoice(ownerId: Long, sale: Sale, transactionID: String?) {
        // The Throwable carries the current time, formatted to milliseconds, and is passed to the
        // printer along with the task.
        val total = Throwable(SimpleDateFormat("dd.MM.yyyy HH:mm:ss.SSS", Locale.ENGLISH).format(Date()))

        val task = PrinterSaleTask(sale, sale.saleData.docNum)

        Printer.printerSale.print(total, task) { result ->
            launch {
                // parsePrintResult suspends, so it is launched in the presenter's scope from the
                // print callback.
                parsePrintResult(result, ownerId, sale, transactionID)
            }
        }
    }

    private suspend fun parsePrintResult(
        result: Printer.PrintResult,
        ownerId: Long,
        sale: Sale,
        transactionID: String?
    ) {
        // The Success branch always returns, so the code after this when runs only on Failure. Its
        // value is then the result of cancelPaymentCard, or null when there was no card
        // transaction.
        val cancelPaymentResult = when (result) {
            is Printer.PrintResult.Success -> {
                // The document number the printer returns replaces the one that was sent in the
                // task.
                sale.saleData.docNum = result.data.docNum
                sale.saleData.isReceiptPrinted = true

                // The printer's operation result is added to the sale attributes before the sale
                // is passed on.
                sale.saleData.attributes = sale.saleData.attributes.getOrCreate(result.data.operationResult)

                if (mode == "save") {
                    paymentInteractor.saveOutcome(ownerId, sale, this)

                    return
                } else {
                    // outcomePay needs the sale's posID to be set.
                    paymentInteractor.outcomePay(ownerId, sale, sale.saleData.posID!!, this)
                }

                return
            }

            is Printer.PrintResult.Failure -> {
                // The receipt was not printed, so the card payment is rolled back
                transactionID?.let {
                    val amount = sale.paymentData!!.cardPayment.paySum

                    withContext(coroutineContext) {
                        paymentInteractor.cancelPaymentCard(amount, transactionID)
                    }
                }
            }
        }

        // This point is reached only after a print failure, which is why result is cast to Failure
        // below.
        view?.apply {
            (this as CoroutineScope).launch {
                unlockScreen()
                hideProgressBar()

                // errorMessage may be a string resource ID or ready text. Any other type falls
                // back to a fixed message.
                var message = when (val errorMessage = (result as Printer.PrintResult.Failure).errorMessage) {
                    is Int -> {
                        getString(errorMessage)
                    }

                    is String -> {
                        errorMessage
                    }

                    else -> {
                        "Ошибка при печати чека"
                    }
                }

                // Example: the print fails after a card charge and the cancel returns false. The
                // message then gets a second line with the transaction ID and is logged. A null or
                // true result leaves the message as it is.
                if (cancelPaymentResult == false) {
                    message = message + "\n" + getString(R.string.acquiring_cancel_payment_error, transactionID)

                    Log.e(this@apply::class.simpleName, message)
                }

                showError(message)
            }
        }
    }

    /**
     * Called after the outcome is saved or paid: the screen is unlocked and the payment details
     * are shown.
     */
    override fun onSaveOutcomeSuccess(
        sale: Sale,
        cashPayment: SalePayment,
        cardPayment: SalePayment,
        withdrawalSum: Money,
        receiptSum: Money
    ) {
        view?.apply {
            (this as CoroutineScope).launch {
                unlockScreen()
                hideProgressBar()

                showContainer(sale, cashPayment, cardPayment, withdrawalSum, receiptSum)
            }
        }
    }

    /**
     * A failure reported with an optional resource ID shows a fixed message.
     */
    override fun onSaveOutcomeFailure(stringResourceID: Int?) {
        view?.apply {
            (this as CoroutineScope).launch {
                unlockScreen()
                hideProgressBar()
                showError("Ошибка при сохрании продажи в Kassio")
            }
        }
    }

    /**
     * A failure reported with text shows that text unchanged.
     */
    override fun onSaveOutcomeFailure(errorText: String) {
        view?.apply {
            (this as CoroutineScope).launch {
                unlockScreen()
                hideProgressBar()
                showError(errorText)
            }
        }
    }
}
