/*
 * Prints receipts through a PrinterInteractor and blocks printing the same task twice within one
 * process. print claims the task's transform() key in a list shared by the companion, then splits
 * the task into parts with a PrinterSeparator and passes them to startPrintingAsync. If the task
 * has no document number and splits into several parts, the first part is printed alone, and the
 * docNum it returns is used for the remaining parts. Results reach the caller's callback through
 * PrinterListener, which also releases the key on failure; a key whose print succeeded stays
 * claimed for the life of the process.
 */
package ru.syvario.android.cashbox.gui.core.printer

import io.sentry.core.Sentry
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import ru.syvario.android.cashbox.gui.R
import ru.syvario.android.cashbox.gui.core.SharedPreferencesHelper
import ru.syvario.android.cashbox.gui.core.api.JsonHelpers
import ru.syvario.android.cashbox.gui.core.api.app.requests.receipts.Receipt
import ru.syvario.android.cashbox.gui.core.api.app.responses.CRMResponse
import ru.syvario.android.cashbox.gui.core.helpers.network.NetworkResult
import ru.syvario.android.cashbox.gui.core.helpers.network.PoolNetworkDispatchAssistant
import ru.syvario.android.cashbox.gui.core.printer.refund.PrinterRefund
import ru.syvario.android.cashbox.gui.core.printer.refund.PrinterRefundTask
import ru.syvario.android.cashbox.gui.core.printer.sale.PrinterSale
import ru.syvario.android.cashbox.gui.core.printer.sale.PrinterSaleTask

abstract class Printer<Task : PrinterTask> {

    /**
     * SupervisorJob keeps one failed print coroutine from cancelling the others launched from this
     * scope.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    abstract val interactor: PrinterInteractor
    abstract fun createSeparator(task: Task): PrinterSeparator<Task>
    abstract fun formReceipt(task: Task, totalParts: Int, receiptNum: String? = null): Receipt

    /**
     * e is used only as the cause of the duplicate-print report; the returned Job belongs to the
     * shared scope.
     */
    fun print(e: Throwable, task: Task, listener: (PrintResult) -> Unit): Job = scope.launch {

        // защита от повторной печати на одном устройстве
        if (!markPrinted(task.transform())) {
            // Read only to enrich the duplicate report sent to Sentry.
            val ownerId = SharedPreferencesHelper.getInstance().longOwnerId
            try {
                // Task types other than these two serialize to a fixed placeholder text instead of
                // JSON.
                val taskString = when (task) {
                    is PrinterSaleTask -> JsonHelpers.moshiSubtotalInstance.adapter(PrinterSaleTask::class.java).toJson(task)
                    is PrinterRefundTask -> JsonHelpers.moshiSubtotalInstance.adapter(PrinterRefundTask::class.java).toJson(task)
                    else -> "WTF? Find me in the code."
                }
                // Millisecond precision lets two near-simultaneous attempts be told apart in the
                // report.
                val currentTime = SimpleDateFormat("dd.MM.yyyy HH:mm:ss.SSS", Locale.ENGLISH).format(
                    Date()
                )
                // Thrown only to be caught just below; a serialization error thrown above also
                // lands in that catch and ends in the same duplicate-print failure.
                throw Throwable("#2 ATTEMPT TO CATCH DUPLICATE PRINTING (time: $currentTime, ownerId: $ownerId, key: ${task.transform()}) :: $taskString", e)
            } catch (e: Throwable) {
                Sentry.captureException(e)
                // Waits at most 200 ms for the event to be sent before the callback runs.
                Sentry.flush(200)
                listener.invoke(
                    PrintResult.Failure(
                        "Предотвращение попытки напечатать чек повторно. Чек с таким UUID уже распечатывался ранее.\n\n" +
                                "Если такое поведение некорректно, " +
                                "обратитесь в поддержку с пометкой переправить обращение разработчику, " +
                                "и подробно опишите ваши действия!" +
                                "\n\n" +
                                "Перезапуск поможет избавиться от этой ошибки для данной продажи." +
                                "\n\n" +
                                "Вероятная причина возникновения: возможно, у Вас включен автоповорот экрана."
                    )
                )
                // Returns without unmarking, so the key stays held by the call that claimed it
                // first.
                return@launch
            }
        }
        // The key was marked by the check above, before printing starts, so a second call for the
        // same task is rejected while the first is still in progress. It is removed again on every
        // failure path.

        try {
            // 0. Разбиваем задачу на несколько задач, каждая из которых печатает отдельную часть чека.
            val separator = createSeparator(task)
            // Each element is a Task covering one part of the receipt; the list's size becomes
            // totalParts on every formed receipt.
            val separatedData = separator.parse()
            val separatedSize = separatedData.size

            // 1. Номер чека из исходного задания
            val receiptNum = task.docNum

            // 2. Отправляем задание на печать
            startPrintingAsync(
                separatedData = separatedData,
                separatedSize = separatedSize,
                receiptNum = receiptNum,
                originListener = PrinterListener(
                    task = task,
                    listener = listener
                )
            ).await()
        } catch (e: Throwable) {
            // Frees the key so the same task can be printed again after an exception.
            unmarkPrinted(task.transform())
            // The message may be null when the exception carries none.
            listener.invoke(PrintResult.Failure(e.message))
        }
    }

    // Для процесса печати именно с нашей очереди (с несколькими задачами подряд) придется
    // каждый раз передавать информацию о Listener, чтобы достучаться до пользователя.
    private suspend fun startPrintingAsync(
        separatedData: List<Task>,
        separatedSize: Int,
        receiptNum: String? = null,

        originListener: PrinterListener
    ): Deferred<Unit> {
        // Example: three parts and no docNum take the else branch, which prints part one, then
        // recurses with two parts, totalParts still 3 and the returned number, landing here. With
        // a docNum set, all three go out in one call.
        if (separatedSize == 1 || receiptNum != null) {
            val receipts = separatedData.map {
                formReceipt(
                    task = it,
                    totalParts = separatedSize,
                    receiptNum = receiptNum
                )
            }
            return interactor.printInvoiceAsync(
                receipts = receipts,
                listener = originListener
            )
        } else {
            val firstPrintedReceiptTask = separatedData.first()

            // This assumes the interactor calls the listener before the job completes; otherwise
            // reading it after join throws, and print's catch reports that as a failure.
            lateinit var firstReceiptPrintResult: PrintResult
            val waitingListener = PrinterListener(
                task = originListener.task,
                listener = {
                    firstReceiptPrintResult = it
                },
            )

            val receipt = formReceipt(
                task = separatedData.first(),
                totalParts = separatedSize,
                receiptNum = null,
            )
            val receipts = listOf(receipt)
            val job = interactor.printInvoiceAsync(
                receipts = receipts,
                listener = waitingListener
            )
            // Blocks until the first part finishes, because the remaining parts need its document
            // number.
            job.join()

            // A separate scope only wraps the listener call in a Deferred, so the caller's await
            // returns after the callback has run.
            val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

            firstReceiptPrintResult.let { printResult ->
                when (printResult) {
                    is PrintResult.Failure -> {
                        // Сразу уведомляем основного Listener о неудачной печати первого чека.
                        return scope.async {
                            // The remaining parts are never printed when the first one fails.
                            originListener.listener.invoke(printResult)
                        }
                    }
                    is PrintResult.Success -> {
                        try {
                            // Первый чек напечатан: остальные части печатаются с его номером.
                            val fakeListener = PrinterListener(
                                task = originListener.task,
                                listener = {
                                    if (it is PrintResult.Success) {
                                        // On success the caller receives the first part's
                                        // response, not the response for the later parts.
                                        originListener.listener.invoke(printResult)
                                    } else {
                                        originListener.listener.invoke(it)
                                    }
                                }
                            )
                            // filter drops every part equal to the first, not only the first
                            // element.
                            return startPrintingAsync(
                                separatedData = separatedData
                                    .filter { it != firstPrintedReceiptTask },
                                separatedSize = separatedSize,
                                receiptNum = printResult.data.docNum!!,
                                originListener = fakeListener
                            )
                        } catch (e: Exception) {
                            // Reached, for example, when the first response has a null docNum and
                            // the !! throws.
                            e.printStackTrace()
                            return scope.async {
                                // With an empty failure list, onSendingFailure unmarks the task
                                // and reports R.string.unknown_error.
                                originListener.onSendingFailure(
                                    emptyList(),
                                    separatedSize
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    sealed class PrintResult {
        class Success(val data: CRMResponse) : PrintResult()
        /**
         * Holds either a ready text, an Int string resource id from PrinterListener, or null.
         */
        class Failure(val errorMessage: Any?) : PrintResult()
    }

    /**
     * task is used only to release its printed mark on failure; without it, the key stays claimed.
     */
    data class PrinterListener(
        val task: PrinterTask? = null,
        val listener: (PrintResult) -> Unit,
    ) : PoolNetworkDispatchAssistant.StatusListener<Receipt, CRMResponse> {

        /**
         * Progress updates are ignored.
         */
        override fun onProgress(successRequests: Int, totalRequests: Int) {
        }

        override fun onSendingFailure(failures: List<Pair<Receipt, NetworkResult.Failure>>, totalRequests: Int) {
            // Снимаем отметку о печати, чтобы задание можно было отправить повторно
            task?.let { unmarkPrinted(it.transform()) }

            val failureTypes: List<NetworkResult.Failure>
            // distinct collapses identical failures before the type checks.
            failureTypes = failures.map { it.second }.distinct()

            val networkFailure = failureTypes.filterIsInstance<NetworkResult.Failure.NetworkError>().firstOrNull()
            val genericFailure = failureTypes.filterIsInstance<NetworkResult.Failure.GenericError>().firstOrNull()
            // A network error takes priority over a generic error, even when both kinds occur
            // among the failures.
            val errorMessage = when {
                networkFailure != null -> R.string.crm_connect_error

                genericFailure != null -> {
                    if (genericFailure.errorMessage != null) {
                        "Ошибка #${genericFailure.httpCode}: \n${genericFailure.errorMessage}"
                    } else {
                        // A generic error without a message falls back to the same resource as an
                        // unknown failure.
                        R.string.unknown_error
                    }
                }
                else -> R.string.unknown_error
            }

            listener.invoke(PrintResult.Failure(errorMessage))
        }

        override fun onSendingSuccess(results: List<Pair<Receipt, CRMResponse>>) {
            // Only the first result is reported; an empty list makes first() throw.
            val crmResponse = results.first().second as CRMResponse
            listener.invoke(PrintResult.Success(crmResponse))
        }
    }

    companion object {

        /**
         * Lives in the companion, so PrinterSale and PrinterRefund share one set of keys; all
         * access goes through the synchronized helpers below.
         */
        private val printedList = mutableListOf<String>()

        private fun markPrinted(key: String): Boolean = synchronized(printedList) {
            // Returns true only when the key was absent and is now added, so the check and the
            // insert happen as one step.
            if (printedList.contains(key)) false else printedList.add(key)
        }

        private fun unmarkPrinted(key: String) {
            synchronized(printedList) { printedList.remove(key) }
        }

        /**
         * Both printers are created once, on first access, and bound to their own interactor.
         */
        val printerSale by lazy {
            PrinterSale(interactor = PrinterInteractor.saleInteractor)
        }

        val printerRefund by lazy {
            PrinterRefund(interactor = PrinterInteractor.refundInteractor)
        }
    }
}
