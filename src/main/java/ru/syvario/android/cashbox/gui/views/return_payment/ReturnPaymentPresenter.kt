/*
 * Drives the refund screen for a sale. It picks a cash, card or mixed refund from the request's
 * pay type and keeps the two refund payments in one shared array. On makeReturn it runs an
 * optional acquiring reversal before the return itself. A carried-out document goes to
 * returnInteractor.makeReturn, possibly after a CRM status check and a printed receipt. A
 * not-carried-out one becomes a sale document with refund payments, which is printed after a CRM
 * check or saved straight through paymentInteractor.outcomePay, and screen changes go through
 * getView so they are skipped once the view is gone.
 */
package ru.syvario.android.cashbox.gui.views.return_payment

import androidx.appcompat.app.AlertDialog
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import ru.syvario.android.cashbox.gui.CoroutineContract
import ru.syvario.android.cashbox.gui.R
import ru.syvario.android.cashbox.gui.core.SharedPreferencesHelper
import ru.syvario.android.cashbox.gui.core.api.app.responses.PrinterStatusResponse
import ru.syvario.android.cashbox.gui.core.api.subtotal.requests.ReturnCreateRequest
import ru.syvario.android.cashbox.gui.core.api.subtotal.requests.Sale
import ru.syvario.android.cashbox.gui.core.api.subtotal.requests.SalePaymentData
import ru.syvario.android.cashbox.gui.core.api.subtotal.responses.outcome.OutcomeResponse
import ru.syvario.android.cashbox.gui.core.entities.FinanceOperationsType
import ru.syvario.android.cashbox.gui.core.entities.Money
import ru.syvario.android.cashbox.gui.core.entities.outcome.PaymentType
import ru.syvario.android.cashbox.gui.core.entities.outcome.SalePayment
import ru.syvario.android.cashbox.gui.core.helpers.network.NetworkResult
import ru.syvario.android.cashbox.gui.core.printer.Printer
import ru.syvario.android.cashbox.gui.core.printer.refund.PrinterRefundTask
import ru.syvario.android.cashbox.gui.repositories.AcquiringSettingsRepository
import ru.syvario.android.cashbox.gui.views.finish_payment.PaymentInteractor
import ru.syvario.android.cashbox.gui.views.status.StatusContract

/**
 * Acts as its own return, print and CRM-status listener, so interactor and printer results land in
 * the override methods below.
 */
class ReturnPaymentPresenter internal constructor(
  private val returnInteractor: ReturnPaymentContract.Interactor,
  private val paymentInteractor: PaymentInteractor,
  private val posId: Long,
  private val preferencesHelper: SharedPreferencesHelper,
  private val outcomeResponse: OutcomeResponse,
  private val returnCreateRequest: ReturnCreateRequest
) : CoroutineContract.Presenter<ReturnPaymentActivity>(), ReturnPaymentContract.OnMakeReturnListener, ReturnPaymentContract.OnPrintInvoiceListener, StatusContract.OnGetCRMListener {
  /**
   * Slot 0 holds the cash refund and slot 1 the card refund. The array itself is handed to
   * makeReturn and PrinterRefundTask, so the setters replace entries in place and those calls see
   * the current payments.
   */
  private val payments = Array(2) { SalePayment() }
  internal var cashRefund: SalePayment
    get() = payments[0]
    set(value) {
      payments[0] = value
    }
  internal var cardRefund: SalePayment
    get() = payments[1]
    set(value) {
      payments[1] = value
    }

  /**
   * A disabled refund counts as zero here, whereas makeCarriedOutReturn adds the raw paySum values
   * whatever isEnabled says.
   */
  private val cashRefundSum
    get() = if (cashRefund.isEnabled) cashRefund.paySum else Money.ZERO
  private val cardRefundSum
    get() = if (cardRefund.isEnabled) cardRefund.paySum else Money.ZERO
  /**
   * Compared with PaymentType values in setPaymentMethod; any other value selects no payment
   * method and shows no payment UI.
   */
  internal val payType = returnCreateRequest.payType.toInt()
  /**
   * Computed once at construction into a cash/card pair that setMixedPayment reads as first and
   * second. refundSum is a getter with no backing field, so reading it here before its declaration
   * already yields a value.
   */
  internal val mixedRefundSum = returnInteractor.calculateReturnMixedSum(outcomeResponse.totalPaymentsSum, outcomeResponse.totalCashCost, refundSum)
  /**
   * For a carried-out document the request derives the returnable amount from total cost and total
   * payments; otherwise the whole payment total is refunded.
   */
  internal val refundSum: Money
    get() {
      return if (outcomeResponse.document.isCarryOut) {
        returnCreateRequest.getSumOnReturn(outcomeResponse.totalCost, outcomeResponse.totalPaymentsSum)
      } else {
        outcomeResponse.totalPaymentsSum
      }
    }


  /**
   * The sum view is queued before the payment method is chosen, and each branch of
   * setPaymentMethod may then queue its own screen or an alert.
   */
  fun init() {
    view?.launch { getView { initView() } }
    setPaymentMethod()
  }

  /**
   * Функция задаёт способ оплаты по типу оплаты из запроса возврата
   */
  private fun setPaymentMethod() {
    when (payType) {
      PaymentType.CASH.value -> setCashPayment()
      PaymentType.CARD.value -> setCardPayment()
      PaymentType.MIXED.value -> setMixedPayment()
    }
  }

  /**
   * Функция устанавливает смешанный способ оплаты
   */
  private fun setMixedPayment() {
    // Both parts are enabled before the check, so verifyCardPaymentAvailability compares only the
    // card share of the mixed sum. If it fails, the whole refundSum moves to cash and the card
    // part is disabled.
    cashRefund = SalePayment(mixedRefundSum.first, PaymentType.CASH.value, posId)
    cardRefund = SalePayment(mixedRefundSum.second, PaymentType.CARD.value, posId)
    cashRefund.isEnabled = true
    cardRefund.isEnabled = true
    if (verifyCardPaymentAvailability()) {
      view?.launch { getView { phoneUi() } }
    } else {
      setCashPayment()
    }
  }

  /**
   * Функция устанавливает наличный способ оплаты
   */
  fun setCashPayment() {
    // The full refund goes to cash; the card slot keeps its previous object but is disabled, so
    // cardRefundSum reads zero.
    cashRefund = SalePayment(refundSum, PaymentType.CASH.value, posId)
    cashRefund.isEnabled = true
    cardRefund.isEnabled = false
    view?.launch { getView { cashUi() } }
  }

  /**
   * Функция устанавливает безналичный способ оплаты
   */
  fun setCardPayment() {
    cardRefund = SalePayment(refundSum, PaymentType.CARD.value, posId)
    cashRefund.isEnabled = false
    cardRefund.isEnabled = true
    // When the check fails its alert is already queued, and falling back to setCashPayment
    // replaces the card refund with a full cash refund.
    if (verifyCardPaymentAvailability()) {
      view?.launch { getView { cardUi() } }
    } else setCashPayment()
  }

  /**
   * With acquiring off every card refund is allowed. With it on, only payments carrying an RRN can
   * be reversed, and the card refund must equal their docSum total exactly. For example, a card
   * refund of 300 against RRN payments of 200 and 100 passes, while 250 queues an alert showing
   * both sums and returns false.
   */
  private fun verifyCardPaymentAvailability(): Boolean {
    if (!AcquiringSettingsRepository.loadModel().acquiringEnabled) return true

    // If no payment has an RRN, the return inside ifEmpty leaves the whole function with false
    // after the alert is queued.
    val payments = outcomeResponse.payments.filter { it.transactionRRN != null }.ifEmpty {
      view?.launch {
        getView {
          val builder = AlertDialog.Builder(this).apply {
            setTitle(R.string.error_title)
            setMessage(getString(R.string.alert_message_return_not_available))
            setNegativeButton(getString(R.string.ok_button)) { dialog, _ ->
              dialog.dismiss()
            }
          }
          builder.show()
        }
      }
      return false
    }

    val paymentsSum = payments.fold(Money.ZERO) { acc, payment -> acc + payment.docSum }
    val cardSum = cardRefundSum
    return if (cardSum == paymentsSum) true else {
      view?.launch {
        getView {
          val builder = AlertDialog.Builder(this).apply {
            setTitle(R.string.error_title)
            setMessage(getString(R.string.alert_message_not_available_card_return, cardSum, paymentsSum, paymentsSum))
            setNegativeButton(getString(R.string.ok_button)) { dialog, _ ->
              dialog.dismiss()
            }
          }
          builder.show()
        }
      }
      false
    }
  }

  /**
   * Функция задаёт комментарий к чеку возврата
   *
   * @param comment Комментарий
   */
  fun setComment(comment: String) {
    // Stored on the request, where makeReturn later checks it through hasComment.
    returnCreateRequest.setCommentText(comment)
  }

  /**
   * Функция проверяет, заполнен ли комментарий, и запускает возврат
   */
  fun makeReturn() {
    // Without a comment nothing is sent; only the comment-required screen is shown.
    if (!returnCreateRequest.hasComment()) {
      view?.launch { getView { commentNecessaryUi() } }
      return
    }

    view?.launch { getView { makeReturnUi() } }

    // The reversal is triggered by a positive paySum on an enabled card refund.
    if (AcquiringSettingsRepository.loadModel().acquiringEnabled && cardRefundSum > Money.ZERO) {
      // Each RRN payment is reversed for its own docSum, not for the card refund amount. The !!
      // holds because payments without an RRN were filtered out just before.
      val pairs = outcomeResponse.payments.filter { it.transactionRRN != null }.map { it.docSum to it.transactionRRN!! }
      // continueReturn is handed on to the acquiring result screens rather than called here, so it
      // runs only when that UI invokes it.
      makeReturnByAcquiring(pairs) {
        continueReturn()
      }
    } else {
      continueReturn()
    }
  }

  /**
   * Chooses the return path by the document's carry-out flag. It is also the action given to the
   * acquiring result screens.
   */
  fun continueReturn() {
    if (outcomeResponse.document.isCarryOut) {
      makeCarriedOutReturn()
    } else {
      makeNotCarriedOutReturn()
    }
  }

  /**
   * Reverses the transactions one after another in the presenter's own coroutine and records each
   * failure as message, sum and RRN. With no failures the success note gets actionSuccess. With
   * all of them failed the error screen gets no action, so the return stops there, and with some
   * failed the partial note gets both lists and actionSuccess.
   */
  private fun makeReturnByAcquiring(transactions: List<Pair<Money, Long>>, actionSuccess: () -> Unit): Job = launch {
    view?.launch { getView { acquiringStartUi() } }
    val failureTransactions = mutableListOf<Triple<String?, Money, Long>>()
    transactions.forEach { (sum, rrn) ->
      val response = returnInteractor.makeAcquiringReturn(sum, rrn.toString())
      if (response is NetworkResult.Failure) {
        failureTransactions.add(Triple(response.errorMessage, sum, rrn))
      }
    }

    view?.launch { getView { acquiringDoneUi() } }
    when {
      // An empty transaction list takes this branch, because isEmpty is checked before the size
      // comparison.
      failureTransactions.isEmpty() -> view?.launch { getView { acquiringNoneFailedUi(transactions, actionSuccess) } }
      failureTransactions.size == transactions.size -> view?.launch { getView { acquiringAllFailedUi(failureTransactions) } }
      else -> view?.launch { getView { acquiringPartialUi(failureTransactions, transactions, actionSuccess) } }
    }
  }

  /**
   * Функция выполняет возврат по проведённому документу
   */
  private fun makeCarriedOutReturn() {
    // When both paySum values add up to zero, the return is sent at once with no CRM check and no
    // receipt. Otherwise, with CRM status enabled, onGetCRMSuccess prints and then sends the
    // return. crmStatusEnabled is unwrapped with !!, so a null setting throws.
    if ((cashRefund.paySum + cardRefund.paySum) == Money.ZERO) {
      returnInteractor.makeReturn(returnCreateRequest, payments, this)
    } else if (preferencesHelper.crmStatusEnabled!!) {
      returnInteractor.getStatusCRM(this)
    } else if (preferencesHelper.checkTestCRM) view?.launch { getView { crmTestErrorUi() } }
    else returnInteractor.makeReturn(returnCreateRequest, payments, this)
  }

  /**
   * Функция выполняет возврат по непроведённому документу
   */
  private fun makeNotCarriedOutReturn() {
    // This local posId from preferences shadows the constructor's posId for printing and saving.
    val ownerId = preferencesHelper.longOwnerId
    val posId = preferencesHelper.currentPosId
    val sale = outcomeResponse.toSaleDocument()

    // The sold items' payments are cleared, so only the refund payments set next reach the
    // document.
    sale.saleData.payments.clear()

    // apply sets REFUND on the shared payment objects themselves, so the refund print task built
    // from payments sees the same finType. A disabled refund is replaced by an empty SalePayment
    // in the document.
    sale.paymentData = SalePaymentData(
      cashRefund
        .apply {
          if (isEnabled) finType = FinanceOperationsType.REFUND
        }
        .takeIf { it.isEnabled } ?: SalePayment(),
      cardRefund
        .apply {
          if (isEnabled) finType = FinanceOperationsType.REFUND
        }
        .takeIf { it.isEnabled } ?: SalePayment(),
      null,
      ""
    )

    /**
     * Функция печатает чек возврата, после успешной печати сохраняет расход
     */
    fun printInvoice() {
      // The callback holds the presenter together with the owner id, sale and POS id captured in
      // this call.
      Printer.printerRefund.print(
        Throwable(SimpleDateFormat("dd.MM.yyyy HH:mm:ss.SSS", Locale.ENGLISH).format(Date())),
        PrinterRefundTask(payments.toList(), returnCreateRequest, outcomeResponse),
        PrintInvoiceCallback(this@ReturnPaymentPresenter, ownerId, sale, posId)
      )
    }

    // This listener differs from the presenter's own only on success, where it prints with the
    // sale-saving callback instead of going on to makeReturn. The other results reuse the
    // presenter's handlers.
    if (preferencesHelper.crmStatusEnabled!!) returnInteractor.getStatusCRM(object : StatusContract.OnGetCRMListener {
      override suspend fun onGetCRMSuccess(crmStatus: PrinterStatusResponse) {
        printInvoice()
      }

      override suspend fun onCRMShiftExpired(crmStatus: PrinterStatusResponse) {
        this@ReturnPaymentPresenter.onCRMShiftExpired(crmStatus)
      }

      override suspend fun onCRMTestDriver(crmStatus: PrinterStatusResponse) {
        this@ReturnPaymentPresenter.onCRMTestDriver(crmStatus)
      }

      override suspend fun onGetCRMFailure(errorMessage: String?) {
        this@ReturnPaymentPresenter.onGetCRMFailure(errorMessage)
      }


    })
    else if (preferencesHelper.checkTestCRM) view?.launch { getView { crmTestErrorUi() } }
    else makeOutcomePay(ownerId, sale, posId)
  }

  /**
   * Функция сохраняет расход по возврату
   */
  fun makeOutcomePay(ownerId: Long?, sale: Sale, posId: Long?) {
    // Both ids are unwrapped with !!, so a missing owner or POS id throws before outcomePay is
    // reached.
    paymentInteractor.outcomePay(ownerId!!, sale, posId!!, MakeOutcomePayListener(this), true)
  }


  override fun onMakeReturnSuccess() {
    view?.launch { getView { successfulReturnUi() } }
  }

  override fun onMakeReturnFailure() {
    view?.launch { getView { failedReturnUi() } }
  }

  override fun onPrintInvoiceSuccess(returnCreateRequest: ReturnCreateRequest) {
    // Reached after a successful print on the carried-out path; the return is sent with the
    // current payments array.
    returnInteractor.makeReturn(returnCreateRequest, payments, this)
  }

  override fun onPrintInvoiceFailure(result: Printer.PrintResult.Failure) {
    view?.launch { getView { printCheckErrorUi(result) } }
  }

  override suspend fun onGetCRMSuccess(crmStatus: PrinterStatusResponse) {
    // Used on the carried-out path: the print result chooses between the print error screen and
    // sending the return.
    Printer.printerRefund.print(
      Throwable(SimpleDateFormat("dd.MM.yyyy HH:mm:ss.SSS", Locale.ENGLISH).format(Date())),
      PrinterRefundTask(payments.toList(), returnCreateRequest, outcomeResponse)
    ) { result ->
      when (result) {
        is Printer.PrintResult.Failure -> onPrintInvoiceFailure(result)
        is Printer.PrintResult.Success -> onPrintInvoiceSuccess(returnCreateRequest)
      }
    }
  }

  override suspend fun onGetCRMFailure(errorMessage: String?) {
    view?.launch { getView { crmResultFailureErrorUi(errorMessage) } }
  }

  override suspend fun onCRMShiftExpired(crmStatus: PrinterStatusResponse) {
    view?.launch { getView { crmShiftExpiredErrorUi() } }
  }

  override suspend fun onCRMTestDriver(crmStatus: PrinterStatusResponse) {
    view?.launch { getView { crmTestErrorUi() } }
  }

  /**
   * Runs the block only while a view is attached, and every UI helper below is called through it.
   */
  private fun getView(block: ReturnPaymentActivity.() -> Unit) {
    view?.block()
  }

  /**
   * Each helper wraps one UI class built from the activity, and some also from the presenter;
   * phoneUi is the one that shows the mixed-payment screen.
   */
  private fun ReturnPaymentActivity.initView() = SetReturnSumUi(this, this@ReturnPaymentPresenter).run()
  private fun ReturnPaymentActivity.cashUi() = SetCashPaymentUi(this, this@ReturnPaymentPresenter).show()
  private fun ReturnPaymentActivity.cardUi() = SetCardPaymentUi(this, this@ReturnPaymentPresenter).show()
  private fun ReturnPaymentActivity.phoneUi() = SetMixedPaymentUi(this, this@ReturnPaymentPresenter).show()
  private fun ReturnPaymentActivity.commentNecessaryUi() = EmptyCommentErrorUi(this).run()
  private fun ReturnPaymentActivity.makeReturnUi() = ShowLoaderUi(this).run()
  private fun ReturnPaymentActivity.acquiringStartUi() = ShowAcquiringStatusUi(this).run()
  private fun ReturnPaymentActivity.acquiringDoneUi() = HideAcquiringStatusUi(this).run()
  private fun ReturnPaymentActivity.acquiringNoneFailedUi(transactions: List<Pair<Money, Long>>, actionSuccess: () -> Unit) =
    ReturnByAcquiringSuccessNote(this, transactions, actionSuccess).execute()
  private fun ReturnPaymentActivity.acquiringAllFailedUi(failures: List<Triple<String?, Money, Long>>) =
    ReturnByAcquiringFailureError(this, failures).execute()
  private fun ReturnPaymentActivity.acquiringPartialUi(failures: List<Triple<String?, Money, Long>>, transactions: List<Pair<Money, Long>>, actionSuccess: () -> Unit) =
    ReturnByAcquiringPartialFailureNote(this, failures, transactions, actionSuccess).execute()
  private fun ReturnPaymentActivity.crmTestErrorUi() = CrmTestDriverErrorUi(this).execute()
  private fun ReturnPaymentActivity.crmShiftExpiredErrorUi() = CrmShiftExpiredUi(this).execute()
  private fun ReturnPaymentActivity.crmResultFailureErrorUi(errorMessage: String?) = CrmStatusFailureUi(this, errorMessage).execute()
  private fun ReturnPaymentActivity.successfulReturnUi() = MakeReturnSuccessUi(this).execute()
  private fun ReturnPaymentActivity.failedReturnUi() = MakeReturnFailureUi(this).execute()
  private fun ReturnPaymentActivity.printCheckErrorUi(result: Printer.PrintResult.Failure) = PrintInvoiceFailureUi(this, result).show()
}
