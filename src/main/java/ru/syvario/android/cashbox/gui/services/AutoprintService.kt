/*
 * Runs a periodic WorkManager job that fetches pending sale documents from the server, prints a
 * receipt for each on the cash register, and marks each printed sale on the server. The
 * companion's scheduleTask enqueues the worker under a unique name. Each doWork run sets status
 * RUNNING, checks the register (closing a shift older than 24 hours), polls for tasks until they
 * are ready, then prints the documents one at a time. Every step reports trouble by throwing, and
 * doWork catches it once, records a FAILURE status and raises a cashbox notification. A progress
 * notification is shown for the run and removed at its end, and cancellation is recorded through a
 * job completion handler.
 */
package ru.syvario.android.cashbox.gui.services

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import android.util.Log

import androidx.core.app.NotificationCompat
import androidx.lifecycle.LiveData
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkerParameters

import java.util.concurrent.TimeUnit

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

import ru.syvario.android.cashbox.gui.MainActivity
import ru.syvario.android.cashbox.gui.R
import ru.syvario.android.cashbox.gui.core.SharedPreferencesHelper
import ru.syvario.android.cashbox.gui.core.api.JsonHelpers
import ru.syvario.android.cashbox.gui.core.api.app.AppAPI
import ru.syvario.android.cashbox.gui.core.api.subtotal.SubtotalAPI
import ru.syvario.android.cashbox.gui.core.api.subtotal.requests.Sale
import ru.syvario.android.cashbox.gui.core.api.subtotal.responses.AutoprintTasksResponse
import ru.syvario.android.cashbox.gui.core.api.subtotal.responses.MarkOutcomePrintedResponse
import ru.syvario.android.cashbox.gui.core.entities.OutcomeListItem
import ru.syvario.android.cashbox.gui.core.entities.autoprint.AutoprintStatus
import ru.syvario.android.cashbox.gui.core.entities.autoprint.AutoprintStatus.TaskStatus.FAILURE
import ru.syvario.android.cashbox.gui.core.entities.autoprint.AutoprintStatus.TaskStatus.RUNNING
import ru.syvario.android.cashbox.gui.core.entities.autoprint.AutoprintStatus.TaskStatus.SUCCESS
import ru.syvario.android.cashbox.gui.core.helpers.network.NetworkResult
import ru.syvario.android.cashbox.gui.core.printer.Printer
import ru.syvario.android.cashbox.gui.core.printer.sale.PrinterSaleTask
import ru.syvario.android.cashbox.gui.repositories.AutoprintLogRepository
import ru.syvario.android.cashbox.gui.utils.notifications.CashboxNotificationManager
import ru.syvario.android.cashbox.gui.utils.notifications.CashboxNotificationTarget
import ru.syvario.android.cashbox.gui.views.shift.CloseShiftInteractor

/**
 * Coroutine-based worker that WorkManager builds for each periodic run, so every field below is
 * created fresh per run and no state carries over between runs.
 */
class AutoprintService(private val appContext: Context, params: WorkerParameters) :
        CoroutineWorker(appContext, params) {

    /**
     * Declared before the property initializers, so Kotlin runs it first. The singletons read just
     * below are fetched only after this call.
     */
    init {
        MainActivity.initInstances(appContext)
    }

    /**
     * Client for the register (CRM) endpoints, used to read printer and shift status.
     */
    private val appAPI = AppAPI.instance
    /**
     * Client for the Subtotal outcome endpoints, used to fetch autoprint tasks and to mark sales
     * printed.
     */
    private val subtotalAPI = SubtotalAPI.instance
    /**
     * Supplies the owner ID needed by every server request and the paper-receipt preference read
     * per document.
     */
    private val preferencesHelper = SharedPreferencesHelper.getInstance()
    /**
     * Stores the status shown for the last run and the log of printed documents.
     */
    private val logRepository = AutoprintLogRepository()
    /**
     * Nullable cast: if the system service is missing, the value is null and every notify, cancel
     * and channel call below is skipped through the safe calls.
     */
    private val notificationManager = appContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?

    private val cashboxNotificationManager = CashboxNotificationManager.instance
    /**
     * Target and ID passed to the cashbox notification manager. FAILURE pushes this pair and every
     * other status clears it, so at most one autoprint alert is shown.
     */
    private val cashboxNotificationTarget = CashboxNotificationTarget.AUTOPRINT_SERVICE
    private val cashboxNotificationId = 1


    /**
     * Runs the whole body on the IO dispatcher because it makes blocking network and printer
     * calls.
     */
    override suspend fun doWork(): Result = withContext(Dispatchers.IO) {
        // Must run inside the coroutine so it can attach to this run's Job before any step can be
        // cancelled.
        setOnCancelListener()
        Log.i(TAG, "Задача автопечати выполняется")
        // A non-FAILURE status also clears a failure alert left by an earlier run.
        updateTaskStatus(RUNNING, "Задача автопечати выполняется")
        // The channel must exist before showNotification, because on API 26 and above a
        // notification posted to a missing channel is not displayed.
        createNotificationChannel()
        showNotification()


        // The three steps run strictly in order, and any Throwable from any of them jumps to the
        // catch. A register error, a missing task list or a failed print therefore ends the run,
        // and later documents are not printed.
        val result: Result = try {
            // Throws if the register reports an error or is in test mode, so nothing is fetched or
            // printed in those states.
            checkCRMStatus()

            // Suspends, possibly through several polls 15 seconds apart, until the server returns
            // a ready document list.
            val documents = receivePrintingTasks()

            startPrinting(documents)

            Log.i(TAG, "Задача автопечати завершилась успешно")
            updateTaskStatus(SUCCESS, "Задача автопечати завершилась успешно")

            Result.success()
        } catch (t: Throwable) {
            Log.e(TAG, "Задача автопечати завершилась с ошибкой", t)
            // Uses the exception text as the status message. Exceptions thrown by this class
            // always carry one, so the fallback text covers only others.
            updateTaskStatus(FAILURE, t.message ?: "Неизвестная ошибка")

            Result.failure()
        }

        // Runs after both success and failure because the try-catch turns every Throwable into a
        // Result.
        hideNotification()

        // The value of withContext, handed back to WorkManager. A failure result is not retried,
        // and the next run comes from the periodic schedule.
        result
    }


    //  ! Приватные методы !
    private suspend fun setOnCancelListener() {
        // The continuation's context, not the worker's deprecated coroutineContext property
        val job = kotlin.coroutines.coroutineContext[Job]!!

        // The handler fires once when the job completes for any reason. Only a cancelled job, such
        // as one stopped by cancelTask or by WorkManager, records the interrupted status, with t
        // as the cancellation cause.
        job.invokeOnCompletion { t ->
            if (job.isCancelled) {
                // Completion handlers are plain non-suspending callbacks, so runBlocking is needed
                // to call the suspending updateTaskStatus from here.
                runBlocking {
                    Log.w(TAG, "Выполнение задачи автопечати прервано", t)
                    updateTaskStatus(FAILURE, "Выполнение задачи автопечати прервано")
                }
            }
        }
    }

    /**
     * Pushes or clears the cashbox notification according to the status, then saves the status
     * with its text to the log repository.
     */
    private suspend fun updateTaskStatus(status: AutoprintStatus.TaskStatus, statusText: String) {
        try {
            // Only FAILURE raises the alert. RUNNING and SUCCESS clear it, so a later successful
            // run removes an earlier failure alert.
            if (status == FAILURE) {
                cashboxNotificationManager.push(cashboxNotificationTarget, cashboxNotificationId)
            } else {
                cashboxNotificationManager.clear(cashboxNotificationTarget, cashboxNotificationId)
            }

            val newStatus = AutoprintStatus(status, statusText)
            logRepository.updateStatus(newStatus)
        } catch (t: Throwable) {
            // Errors here are logged and swallowed, so failing to save a status never changes the
            // run's result or hides the original exception in doWork.
            Log.w(TAG, "Ошибка при сохранении статуса задачи автопечати", t)
        }
    }

    /**
     * Posts a fixed progress notification on CHANNEL_ID under NOTIFICATION_ID. Posting again with
     * the same ID replaces rather than stacks it.
     */
    private fun showNotification() {
        val notification = NotificationCompat.Builder(appContext, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_printer_blue_24dp)
                .setContentTitle(appContext.getString(R.string.nav_autoprint))
                .setContentText(appContext.getString(R.string.autoprint_service_running))
                .build()

        notificationManager?.notify(NOTIFICATION_ID, notification)
    }

    /**
     * Removes the progress notification by the same NOTIFICATION_ID used in showNotification.
     */
    private fun hideNotification() {
        notificationManager?.cancel(NOTIFICATION_ID)
    }

    /**
     * Channels exist only from API 26, so older devices skip this and post without one.
     */
    private fun createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = notificationManager?.getNotificationChannel(CHANNEL_ID)

            // Creates the channel only when absent, so repeated runs do not rebuild it and do not
            // reset settings the user may have changed.
            if (channel == null) {
                val newChannel =
                        NotificationChannel(CHANNEL_ID, "AutoprintService", NotificationManager.IMPORTANCE_LOW)
                notificationManager?.createNotificationChannel(newChannel)
            }
        }
    }

    /**
     * Validates the register before printing. A nonzero error code or test mode throws, and a
     * shift older than 24 hours is closed first.
     */
    private suspend fun checkCRMStatus() {
        val printerResponse = appAPI.crm.printerStatus()

        // Any nonzero code counts as an error, and the code itself is put into the exception text.
        if (printerResponse.error != 0L) {
            throw Exception("Ошибка в теле статуса ККМ: ${printerResponse.error}")
        }

        // An expired shift is closed before printing. The test-mode check runs in either case.
        if (printerResponse.shiftExceed24h) {
            // Throws if the shift cannot be closed, which ends the run before printing.
            closeExpiredShift()
        }
        if (printerResponse.isTestCRM) {
            throw Exception("ККМ находится в тестовом режиме")
        }
    }

    /**
     * Closes the current shift through the same interactor used elsewhere and turns any
     * non-success result into an exception.
     */
    private suspend fun closeExpiredShift() {
        val errorMsgTemplate = "Не удалось закрыть старую смену на ККМ"

        val result = CloseShiftInteractor().closeShiftTransaction()

        // The else branch covers any NetworkResult subtype other than Success and Failure, so only
        // an explicit Success lets printing go on.
        when (result) {
            is NetworkResult.Success -> Unit
            is NetworkResult.Failure -> throw Exception("$errorMsgTemplate: ${result.errorMessage}")
            else -> throw Exception("$errorMsgTemplate: неизвестная ошибка")
        }
    }


    /**
     * Polls the server for printable documents. It recurses with the previous response, so each
     * request carries the server time from the one before.
     */
    private suspend fun receivePrintingTasks(prevResponse: AutoprintTasksResponse? = null): List<OutcomeListItem> {
        // The first call sends 0. Each later call sends the serverTime of the response it waits
        // on. For example, a first response with serverTime 1000 makes the next request send 1000.
        val serverTime = prevResponse?.serverTime ?: 0L

        val response = makeTasksRequest(serverTime)

        // Three outcomes: ready returns the documents, waiting sleeps 15 seconds and asks again,
        // and anything else throws. The recursion has no attempt limit, so it ends only on ready,
        // an error or cancellation.
        return if (response.isReadyForPrint()) {
            // A ready response is taken to carry a non-null document list. The non-null assertion
            // throws if it does not, and doWork records that as a failure.
            response.documents!!
        } else if (response.isWaiting()) {
            // Suspending delay, so cancelling the worker interrupts the wait at once.
            delay(15_000)
            receivePrintingTasks(response)
        } else {
            throw Exception("Ошибка в полученных данных; неизвестное состояние")
        }
    }

    /**
     * Builds the task list from an embedded JSON sample instead of the server, parsing it with the
     * same Subtotal Moshi adapter as real responses.
     */
    private fun receivePrintingTasksTest(): List<OutcomeListItem> {
        val json = """
            {
                "outcomes":
                    [{
                        "id":2183748,

                        "checked":2183748,
                        "is_carry_out":false,
                        "status_name":"Не проведён",
                        "status_ico_id":1,
                        "status_ico":"",
                        "doc_num":"3",
                        "doc_date":"03\/04\/21",
                        "doc_time":1614849774558868,
                        "co_date":null,
                        "co_timestamp":null,
                        "cr_date":1614849774558868,
                        "ch_date":1614849825536358,
                        "pos_id":582217,

                        "pos":"Главная точка продаж",
                        "store":"Главный склад",
                        "to_store":null,
                        "partner_id":65379,
                        "debet":null,
                        "partner":"Розничный покупатель",
                        "summ":514,
                        "discount":"0.00",
                        "discount_sum":0,
                        "bonus_sum":null,
                        "pay_type":{
                            "id":2,
                            "name":"карта",
                            "title":"Оплата по карте"
                        },
                        "pay_summ":514,
                        "ret_summ":0,
                        "is_payed":true,
                        "description":"Онлайн-витрина \"Тест dev-шоп витрина\"\nАдрес доставки: Самовывоз\nФИО: Иван\nТелефон: +123123123123\nEmail: test.user@shop.example\n",
                        "reserved_to":null,
                        "uid":"582217-1614849768573",
                        "fdel":false,
                        "partner_data":{
                            "id":65379,
                            "name":"Розничный покупатель",
                            "legal_type_id":1,
                            "uid":"raw-65379",
                            "phone":"+123123123123",
                            "email":"test.user@shop.example"
                        },
                        "legal_id":null,
                        "pay_status_id":100,
                        "user":{
                            "id":17427,
                            "name":"test.user "
                        },
                        "outcome":{
                            "id":2183748,
                            "uid":"582217-1614849768573",
                            "current_state":50,
                            "status_ico":"1",
                            "doc_num":"3",
                            "doc_date":"2021-03-04",
                            "pos_id":582217,

                            "pos_name":"Главная точка продаж",
                            "user":{
                                "name":"test.user",
                                "fio":"test.user ",
                                "user_id":17427
                            },
                            "store_id":634322,
                            "store_name":"Главный склад",
                            "to_store_id":null,
                            "to_store_name":null,
                            "partner_id":65379,
                            "partner_uid":null,
                            "legal_id":null,
                            "is_carry_out":false,
                            "description":"Онлайн-витрина \"Тест dev-шоп витрина\"\nАдрес доставки: Самовывоз\nФИО: Иван\nТелефон: +123123123123\nEmail: test.user@shop.example\n",
                            "overheads":null,
                            "price_id":40127,
                            "discount":{
                                "value":0,
                                "type":"by_items",
                                "display_name":""
                            },
                            "attributes":{
                                "reasone":null,
                                "showcase_id":"34",
                                "client_info_email":"test.user@shop.example",
                                "client_info_phone":"+123123123123",
                                "client_info_name":"Иван",
                                "client_info_address":"Самовывоз",
                                "invoice_num":"4",
                                "uid":"582217-1614849768573",
                                "discount_type":"by_items",
                                "cr_date":"2021-03-04 12:22:54.558868+03:00",
                                "pay_type":"2"
                            },
                            "co_date":null,
                            "co_timestamp":null,
                            "cr_date":1614849774558868,
                            "ch_date":1614849825536358,
                            "invoice_num":"4",

                            "status_name":"Заказ",
                            "pay_status_id":100,
                            "pay_status_name":"Предоплачен",
                            "is_reserved":false,
                            "return_list":[

                            ],
                            "egais":{
                                "send_status":null,
                                "can_change_doc":true,
                                "cr_date":"0403211222"
                            },
                            "egais_type":null,
                            "create_incomes":[

                            ]
                        },
                        "stores":[
                            {
                                "id":634322,
                                "name":"Главный склад",
                                "address":null,
                                "price_id":40127,
                                "egais_poses":[

                                ],
                                "goods_on_store":0
                            }
                        ],
                        "partners":[
                            {
                                "id":65379,
                                "uid":null,
                                "name":"Розничный покупатель",
                                "ptype":5,
                                "ltype":1,
                                "is_retail":true,
                                "is_wholesale":false,
                                "fullname":"Розничный покупатель",
                                "inn":null,
                                "kpp":null,
                                "legal":{
                                    "ogrn":null,
                                    "okpo":null
                                },
                                "phone":"+123123123123",
                                "bso_reason":null,
                                "email":"test.user@shop.example",
                                "fax":null,
                                "price_id":null,
                                "addr_fact":null,
                                "addr_legal":null,
                                "bank":{
                                    "bik":null,
                                    "name":null,
                                    "addr":null,
                                    "korschet":null,
                                    "rasschet":null
                                },
                                "discounts":[
                                    {
                                        "id":52152,
                                        "name":"",
                                        "display_name":"3.0%",
                                        "value":3
                                    },
                                    {
                                        "id":52153,
                                        "name":"",
                                        "display_name":"5.0%",
                                        "value":5
                                    },
                                    {
                                        "id":52154,
                                        "name":"",
                                        "display_name":"10.0%",
                                        "value":10
                                    }
                                ],
                                "goods_discounts":[

                                ],
                                "discount_default_index":null,
                                "discount_default_value":0,
                                "is_default":true,
                                "balance":0
                            }
                        ],
                        "poses":[
                            {
                                "id":null,
                                "name":"Без точки продаж",
                                "stores":[

                                ],
                                "legal_id":null,
                                "price_id":40127,
                                "doc_num_prefix":""
                            },
                            {
                                "id":582217,
                                "name":"Главная точка продаж",
                                "stores":[
                                    634322
                                ],
                                "store_id_default":634322,
                                "legal_id":65380,
                                "price_id":40127,
                                "doc_num_prefix":null
                            }
                        ],
                        "goods":[
                            {
                                "num":1,
                                "id":10628217,
                                "good":{
                                    "id":2477965,
                                    "article":"00009",
                                    "name":"Деканол",
                                    "initial_name":"Деканол",
                                    "country_name":null,
                                    "country_iso":null,
                                    "unit_multiply":10,
                                    "unit_step":0.05,
                                    "unit_code":"дал.",
                                    "unit_okei":"116",
                                    "unit_name":"декалитры",
                                    "good_type_id":2,
                                    "GTD":"",
                                    "price":300,
                                    "discounts":[

                                    ],
                                    "count_type":2,
                                    "weight":3,
                                    "is_alcohol":null,
                                    "is_beer":null,
                                    "barcode":"2000200000020",
                                    "marked_group_id":null,
                                    "taxation_type":null,
                                    "taxation_source":0,
                                    "fdel":false
                                },
                                "return_cnt":0,
                                "price":300,
                                "init_price":300,
                                "cost_price":11,
                                "curr":"руб.",
                                "cost":"",
                                "nds":null,
                                "qrcodes":null,
                                "avial":3000,
                                "reserve":0,
                                "cnt":1,
                                "price_40127":300
                            },
                            {
                                "num":2,
                                "id":10628218,
                                "good":{
                                    "id":2490189,
                                    "article":null,
                                    "name":"Весовой товар",
                                    "initial_name":"Весовой товар",
                                    "country_name":null,
                                    "country_iso":null,
                                    "unit_multiply":1,
                                    "unit_step":1,
                                    "unit_code":"г.",
                                    "unit_okei":"163",
                                    "unit_name":"граммы",
                                    "good_type_id":2,
                                    "GTD":"",
                                    "price":103,
                                    "discounts":[

                                    ],
                                    "count_type":2,
                                    "weight":null,
                                    "is_alcohol":null,
                                    "is_beer":null,
                                    "barcode":"2000200000037",
                                    "marked_group_id":null,
                                    "taxation_type":null,
                                    "taxation_source":0,
                                    "fdel":false
                                },
                                "return_cnt":0,
                                "price":103,
                                "init_price":103,
                                "cost_price":10,
                                "curr":"руб.",
                                "cost":"",
                                "nds":null,
                                "qrcodes":null,
                                "avial":3000,
                                "reserve":0,
                                "cnt":1,
                                "price_40127":103
                            },
                            {
                                "num":3,
                                "id":10628219,
                                "good":{
                                    "id":2490190,
                                    "article":null,
                                    "name":"Штучный товар",
                                    "initial_name":"Штучный товар",
                                    "country_name":null,
                                    "country_iso":null,
                                    "unit_multiply":1,
                                    "unit_step":1,
                                    "unit_code":"шт.",
                                    "unit_okei":"796",
                                    "unit_name":"штуки",
                                    "good_type_id":2,
                                    "GTD":"",
                                    "price":111,
                                    "discounts":[

                                    ],
                                    "count_type":1,
                                    "weight":null,
                                    "is_alcohol":null,
                                    "is_beer":null,
                                    "barcode":"2000200000044",
                                    "marked_group_id":null,
                                    "taxation_type":null,
                                    "taxation_source":0,
                                    "fdel":false
                                },
                                "return_cnt":0,
                                "price":111,
                                "init_price":111,
                                "cost_price":12,
                                "curr":"руб.",
                                "cost":"",
                                "nds":null,
                                "qrcodes":null,
                                "avial":3000,
                                "reserve":0,
                                "cnt":1,
                                "price_40127":111
                            }
                        ],
                        "price_id":40127,
                        "outcome_price_id":40127,
                        "cur_name":"руб.",
                        "payments":[
                            {
                                "id":2110826,
                                "doc_num":"1",
                                "doc_date":"03\/04\/21",
                                "doc_sum":514,
                                "pos_id":582217,
                                "pay_type_name":"карта",
                                "payment_type_id":2,
                                "is_cash":false,
                                "description":"Оплата через интернет Alpha Bank",
                                "print_on_ccm":false,
                                "ch_date":"03\/04\/21 12:23",
                                "ch_date_unix":1614849825231019,
                                "ch_user":{
                                    "name":"test.user"
                                },
                                "is_deleted":false
                            }
                        ],
                        "egais_mode":0,
                        "ext_module_services":{
                            "enabled":false
                        },
                        "egais":{
                            "history":[

                            ]
                        }
                    }],
                "length":null,
                "summ":514,
                "summ_debet":0,
                "discount":0,
                "summ_pt1":0,
                "summ_pt2":514,
                "summ_pt3":0,
                "checks_amount":1,
                "orders_cnt":0,
                "server_time":1614850774,
                "totals":2
            }
        """.trimIndent()

        // Parses with the Subtotal-specific Moshi instance, so the sample goes through the same
        // field mapping as a real tasks response.
        val response = JsonHelpers.moshiSubtotalInstance.adapter(AutoprintTasksResponse::class.java).fromJson(json)

        // Both assertions throw if the sample fails to parse or has no documents list.
        return response!!.documents!!
    }

    /**
     * Sends the autoprint task request for the stored owner. With no owner ID stored, it throws
     * before any network call.
     */
    private suspend fun makeTasksRequest(serverTime: Long): AutoprintTasksResponse {
        val userId = preferencesHelper.longOwnerId
                ?: throw Exception("Пользователь не авторизован")

        // serverTime is forwarded unchanged from receivePrintingTasks.
        return subtotalAPI.outcome.getAutoprintTasks(userId, serverTime)
    }

    /**
     * Prints the documents one at a time in list order. Each document is converted, printed,
     * awaited, marked printed on the server, and then added to the local log before the next
     * starts.
     */
    private suspend fun startPrinting(documents: List<OutcomeListItem>) {
        documents.forEachIndexed { index, document ->
            val newSale = document.toSaleDocument() ?: throw Exception("Ошибка печати продажи ID=${document.id}: получен сломанный JSON")
            // Read inside the loop, so a setting changed during the run applies from the next
            // document on.
            val isAutoprintNotPrintPaperReceipts = preferencesHelper.autoprintNotPrintPaperReceipts
            val saleTask = PrinterSaleTask(newSale, notPrintPaperReceipt = isAutoprintNotPrintPaperReceipts)

            // A print failure is kept here and thrown after the job, so the sale is not marked printed
            var printFailure: String? = null
            // print returns a Job and reports its outcome through the callback. A Failure result
            // sets printFailure, and a Success result logs progress such as "2 из 3" for the
            // second of three documents.
            val printJob = Printer.printerSale.print(Throwable(), saleTask) { result ->
                if (result is Printer.PrintResult.Failure) {
                    // errorMessage may be an Int, used as a string resource ID, or a String, used
                    // as is. Any other type gets the generic unknown-error text.
                    val errorMsg = when (result.errorMessage) {
                        is Int -> appContext.getString(result.errorMessage)
                        is String -> result.errorMessage
                        else -> "Неизвестная ошибка"
                    }
                    printFailure = "Не удалось распечатать чек: $errorMsg"
                } else if (result is Printer.PrintResult.Success) {
                    Log.i(TAG, "Напечатано чеков: ${index + 1} из ${documents.size}")
                }
            }

            // Waits for this print job, so receipts never overlap on the printer and printFailure
            // is read only after the job has ended.
            printJob.join()
            // Throws before markSalePrinted, so a receipt that failed to print is never marked
            // printed and the remaining documents in this run are skipped.
            printFailure?.let { throw Exception(it) }

            // Must come before updateLog. If marking fails, the document is not added to the local
            // log either.
            markSalePrinted(newSale)
            // The log is updated one document at a time, so documents printed before a later
            // failure stay logged.
            logRepository.updateLog(listOf(document))
        }
    }

    /**
     * Tells the server the sale was printed. It throws if the owner ID or sale ID is missing or if
     * the server reports the call unsuccessful.
     */
    private suspend fun markSalePrinted(newSale: Sale): MarkOutcomePrintedResponse {
        val errorMsgTemplate = "Не удалось сохранить данные о печати чека в Subtotal"

        val userId = preferencesHelper.longOwnerId
                ?: throw Exception("Пользователь не авторизован: $errorMsgTemplate")

        // The sale ID comes from the converted Sale, not from the source document, so a conversion
        // that leaves it null stops the run here.
        val saleId = newSale.saleData.id
                ?: throw Exception("ID продажи не установлен: $errorMsgTemplate")

        val response = subtotalAPI.outcome.markOutcomePrinted(userId, saleId)

        // Any unsuccessful response is reported with the not-found message, whatever the server's
        // actual reason.
        if (!response.isSuccessful) {
            throw Exception("$errorMsgTemplate: Продажи с таким ID не обнаружено")
        }

        return response
    }


    /**
     * TAG serves as both the log tag and the unique work name, so schedule, cancel and observe all
     * refer to the same WorkManager entry.
     */
    companion object {
        const val TAG = "AutoprintService"
        const val CHANNEL_ID = "Autoprint service"
        /**
         * Fixed ID shared by showNotification and hideNotification, so each run replaces and then
         * removes the same notification.
         */
        const val NOTIFICATION_ID = 73

        /**
         * Registers the periodic job. Calling it again while the work exists leaves the existing
         * schedule untouched because of the KEEP policy.
         */
        fun scheduleTask(context: Context) {
            // Repeats every 15 minutes with a 10-minute flex, so WorkManager may start each run
            // only in the last 10 minutes of each period, from minute 5 to minute 15. Runs also
            // wait for a connected network.
            val workRequest = PeriodicWorkRequestBuilder<AutoprintService>(
                    repeatInterval = 15,
                    repeatIntervalTimeUnit = TimeUnit.MINUTES,
                    flexTimeInterval = 10,
                    flexTimeIntervalUnit = TimeUnit.MINUTES
            )
                    .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
                    .build()

            // KEEP keeps an existing work entry with this name and drops the new request, so
            // repeated calls do not restart the schedule.
            WorkManager.getInstance(context).enqueueUniquePeriodicWork(
                    TAG,
                    ExistingPeriodicWorkPolicy.KEEP,
                    workRequest
            )

            Log.i(TAG, "Сервис автопечати запущен")
        }

        /**
         * Cancels the unique work by name. A run in progress is cancelled, which fires the
         * completion handler and records the interrupted status.
         */
        fun cancelTask(context: Context) {
            WorkManager.getInstance(context).cancelUniqueWork(TAG)

            Log.i(TAG, "Сервис автопечати остановлен")
        }

        /**
         * Returns observable WorkInfo entries for the unique work name, which are updated as
         * WorkManager changes the job's state.
         */
        fun getTaskLiveData(context: Context): LiveData<List<WorkInfo>> {
            return WorkManager.getInstance(context).getWorkInfosForUniqueWorkLiveData(TAG)
        }
    }
}
