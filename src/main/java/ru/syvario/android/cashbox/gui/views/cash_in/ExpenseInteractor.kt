/*
 * cashIn and cashOut differ only in which CRM endpoint printInvoice calls. printInvoice launches a
 * main-thread coroutine, asks StatusInteractor for the CRM status, and sends the print request
 * only on the status success path. Every other status outcome maps to a single failure call, with
 * either a string resource or a text. saveExpense is independent of printing here, so the order of
 * the two steps is left to the caller.
 */
package ru.syvario.android.cashbox.gui.views.cash_in

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import ru.syvario.android.cashbox.gui.R
import ru.syvario.android.cashbox.gui.core.SharedPreferencesHelper
import ru.syvario.android.cashbox.gui.core.api.app.AppAPI
import ru.syvario.android.cashbox.gui.core.api.app.requests.CRMCashInCashOutBody
import ru.syvario.android.cashbox.gui.core.api.app.responses.CRMResponse
import ru.syvario.android.cashbox.gui.core.api.app.responses.PrinterStatusResponse
import ru.syvario.android.cashbox.gui.core.api.subtotal.SubtotalAPI
import ru.syvario.android.cashbox.gui.core.api.subtotal.requests.CashInRequest
import ru.syvario.android.cashbox.gui.core.entities.FinanceOperation
import ru.syvario.android.cashbox.gui.core.entities.Money
import ru.syvario.android.cashbox.gui.core.helpers.network.NetworkResult
import ru.syvario.android.cashbox.gui.core.helpers.network.makeRequest
import ru.syvario.android.cashbox.gui.views.status.StatusContract
import ru.syvario.android.cashbox.gui.views.status.StatusInteractor

/**
 * Prints the cash-in or cash-out on the CRM of the local service after a status check, then
 * saves the operation on the current shift in Subtotal. Listeners are called on the main thread.
 */
open class ExpenseInteractor(context: Context) : ExpenseContract.Interactor {
    private val appAPI = AppAPI.instance
    private val subtotalAPI = SubtotalAPI.instance
    private val preferencesHelper: SharedPreferencesHelper = SharedPreferencesHelper.getInstance()

    /**
     * The lambda passed as print is the only difference between the two operations; it is a
     * suspend call so makeRequest can run it inside the coroutine.
     */
    override fun cashIn(money: Money, listener: ExpenseContract.OnPrintInvoiceListener) =
        printInvoice(money, listener) { appAPI.crm.cashIn(it) }

    override fun cashOut(money: Money, listener: ExpenseContract.OnPrintInvoiceListener) =
        printInvoice(money, listener) { appAPI.crm.cashOut(it) }

    private fun printInvoice(money: Money, listener: ExpenseContract.OnPrintInvoiceListener, print: suspend (CRMCashInCashOutBody) -> CRMResponse) {
        // A new scope is created per call and is tied to no lifecycle, so the coroutine runs to
        // its end even if the screen that started it is gone.
        CoroutineScope(Dispatchers.Main).launch {
            StatusInteractor().getCRMStatusSuspend(object : StatusContract.OnGetCRMListener {
                override suspend fun onGetCRMSuccess(crmStatus: PrinterStatusResponse) {
                    // makeRequest turns the call into a NetworkResult. A reply whose error field
                    // is 0 is a success; any other code, for example 3, reports print_error; a
                    // Failure passes on its error message text.
                    when (val result = makeRequest { print(CRMCashInCashOutBody(money)) }) {
                        is NetworkResult.Success ->
                            if (result.value.error == 0) listener.onPrintInvoiceSuccess(money)
                            else listener.onPrintInvoiceFailure(R.string.print_error)
                        is NetworkResult.Failure -> listener.onPrintInvoiceFailure(result.errorMessage)
                    }
                }

                override suspend fun onGetCRMFailure(errorMessage: String?) {
                    // A null message from the status check falls back to the
                    // failure_get_status_crm resource.
                    if (errorMessage != null) listener.onPrintInvoiceFailure(errorMessage)
                    else listener.onPrintInvoiceFailure(R.string.failure_get_status_crm)
                }

                // An expired shift and a test driver both stop the operation before any print
                // request is sent.
                override suspend fun onCRMShiftExpired(crmStatus: PrinterStatusResponse) =
                    listener.onPrintInvoiceFailure(R.string.error_shift_expired)

                override suspend fun onCRMTestDriver(crmStatus: PrinterStatusResponse) =
                    listener.onPrintInvoiceFailure(R.string.print_error)
            })
        }
    }

    override fun saveExpense(money: Money, expenseType: Long?, comment: String, listener: ExpenseContract.OnSaveCashInListener) {
        // The expense type may be null. The operation is tied to the POS and shift ids held in
        // preferences at the time of the call, and the comment is stored as its description.
        val operation = FinanceOperation(expenseType, money, preferencesHelper.currentPosId, preferencesHelper.currentShiftID)
        operation.description = comment
        subtotalAPI.shift.cashIn(preferencesHelper.ownerID, CashInRequest(operation))
            .enqueue(object : Callback<ResponseBody?> {
                override fun onResponse(call: Call<ResponseBody?>, response: Response<ResponseBody?>) {
                    // Any 2xx counts as saved and the body is ignored; onCashInSuccess receives
                    // the same money object that was passed in.
                    if (response.isSuccessful) listener.onCashInSuccess(money) else listener.onCashInFailure()
                }

                override fun onFailure(call: Call<ResponseBody?>, t: Throwable) = listener.onCashInFailure()
            })
    }
}
