package ru.syvario.android.cashbox.drivers.fiscalcore.mspos

import android.content.Context

import com.zenvilin.drivers.fiscalcore.IExceptionCallback
import com.zenvilin.drivers.fiscalcore.IFiscalCore
import com.zenvilin.drivers.fiscalcore.IOismResultCallback

import kotlin.coroutines.resume

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

import ru.syvario.android.cashbox.drivers.DriverHelpers
import ru.syvario.android.cashbox.drivers.fiscalcore.mspos.mutisoft.FiscalCoreServiceConnection
import ru.syvario.android.cashbox.drivers.fiscalcore.mspos.mutisoft.MsposEnums
import ru.syvario.android.cashbox.drivers.fiscalcore.mspos.sunmi.SunmiPrintHelper
import ru.syvario.android.cashbox.gui.core.api.app.requests.CheckMarkedGoodRequest
import ru.syvario.android.cashbox.gui.core.api.app.requests.receipts.Receipt
import ru.syvario.android.cashbox.gui.core.api.app.responses.CheckMarkedGoodResponse
import ru.syvario.android.cashbox.gui.core.entities.FDFVersion
import ru.syvario.android.cashbox.gui.core.entities.Money

/**
 *
 * Фискальный накопитель MSPOS (на основе устройства SUNMI)
 */
object Mspos {

    /**
     * init must finish before any other method is called. Until then, reading this property throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var fiscalCoreService: FiscalCoreServiceConnection

    internal var fiscalCoreStatus: DriverHelpers.ServiceStatus = DriverHelpers.ServiceStatus.CHECKING

    // Обращения к ФискалКор выполняются строго по одному
    internal val fiscalMutex = Mutex()

    /**
     * Инициализируем сервис ФискалКор,сервис принтера,сервис фискализации
     * @param context Context
     * @return ServiceStatus
     */
    suspend fun init(context: Context): DriverHelpers.ServiceStatus {

        SunmiPrintHelper.initSunmiPrinterService(context)
        SunmiPrintHelper.initPrinter()

        // The application context is used so the service connection does not hold on to an
        // Activity.
        fiscalCoreService = FiscalCoreServiceConnection.getInstance(context.applicationContext)

        // Suspends until serviceInit reports a status. That status is also kept in
        // fiscalCoreStatus.
        return suspendCancellableCoroutine { continuation ->
            fiscalCoreService.serviceInit(connectionResult = InitStatusCallback(continuation))
        }
    }

    /**
     * Проверяем не требуется ли открыть смену для работы с ККТ
     * В случае ошибки работы с ККТ-функция вызывает исключение (Exception)
     * @return void
     */
    suspend fun checkPrinterStatus() {
        fiscalCoreSafe { callback, validate ->
            val warningFlags = GetWarningFlags(callback).also { validate() }
            // The warning word is a bit mask. Each WarningFlag whose code bit is set is reported.
            val warnings = MsposEnums.WarningFlag.values().filter { warningFlags and it.code != 0 }
            if (warnings.isNotEmpty()) {
                // All active warnings go into one exception, their descriptions joined with ", ".
                val rawMessage = warnings.joinToString { it.description }
                throw MsposException(rawMessage)
            }
        }
    }

    /**
     * Проверка: зарегистрирована ли ККТ в ФНС
     * В случае ошибки работы с ККТ-функция вызывает исключение (Exception)
     * @return String - статус ККТ
     */
    suspend fun getServiceStatus(): String = fiscalCoreSafe { callback, validate ->
        GetServiceStatus(callback).also { validate() }
    }

    /**
     * Проверка на наличие в ККП не отправленных в ОФД чеков.
     * Подсчёт количества неотправленных в ОФД чеков
     * В случае ошибки работы с ККТ-функция вызывает исключение (Exception)
     * @return nonSentReceiptsCount: Int - Кол-во неотправленных чеков
     */
    suspend fun getNotPushedOfdDocs(): Int = fiscalCoreSafe { callback, validate ->
        FNGetUnsentDocsCount(callback).also { validate() }
    }

    /**
     * Подстановка наименования кассира в кассовый чек
     * @param cashierName - наименование кассира
     * В случае ошибки работы с ККТ-функция вызывает исключение (Exception)
     * @return void
     */
    suspend fun setCashierName(cashierName: String) {
        fiscalCoreSafe { callback, validate ->
            SetCashierName(cashierName, callback).also { validate() }
        }
    }

    /**
     * Печать кассового чека
     * @param receipt: Receipt
     * @param isRefund: Boolean - true-это возврат, false-продажа
     * В случае ошибки работы с ККТ-функция вызывает исключение (Exception)
     * @return fiscalNumber: Long - Номер фискального чека
     */
    suspend fun printReceipt(receipt: Receipt, isRefund: Boolean): Long =
        fiscalCoreSafe { callback, validate ->
            MsposUtil.printReceipt(this, receipt, isRefund, callback, validate)
        }

    /**
     * Изъятие денег из кассы
     * @param amount: Money - сумма денег изъятия
     * В случае ошибки работы с ККТ-функция вызывает исключение (Exception)
     * @return void
     */
    suspend fun cashOut(amount: Money) {
        fiscalCoreSafe { callback, validate ->
            if (GetRecState(callback) != MsposEnums.RecState.Closed.code){
                RecVoid(callback)
                    .also { validate() }
            }
            // Drawer cash is checked before the drawer opens and before any receipt is opened. If
            // there is too little cash, the operation fails with nothing printed.
            CheckDrawerCash(amount.toString(), callback)
                .also { validate() }
            OpenDrawer(callback)
                .also { validate() }
            OpenRec(MsposEnums.RecType.PayOut.code, callback)
                .also { validate() }
            // One item with quantity "1" priced at the full amount. The receipt total therefore
            // equals the amount paid in cash.
            PrintRecItem("1",
                amount.toString(), MsposEnums.RecType.PayOut.description, "", callback)
                .also { validate() }
            PrintRecTotal(callback)
                .also { validate() }
            PrintRecItemPay(MsposEnums.PayType.Cash.code,
                amount.toString(), MsposEnums.PayType.Cash.description, callback)
                .also { validate() }
            CloseRec(callback)
                .also { validate() }
        }
    }

    /**
     * Внесение денег в кассу
     * @param amount: Money - сумма денег внесения
     * В случае ошибки работы с ККТ-функция вызывает исключение (Exception)
     * @return void
     */
    suspend fun cashIn(amount: Money) {
        fiscalCoreSafe { callback, validate ->
            if (GetRecState(callback) != MsposEnums.RecState.Closed.code){
                RecVoid(callback)
                    .also { validate() }
            }
            OpenDrawer(callback)
                .also { validate() }
            OpenRec(MsposEnums.RecType.PayIn.code, callback)
                .also { validate() }
            PrintRecItem("1",
                amount.toString(), MsposEnums.RecType.PayIn.description, "", callback)
                .also { validate() }
            PrintRecTotal(callback)
                .also { validate() }
            PrintRecItemPay(MsposEnums.PayType.Cash.code,
                amount.toString(), MsposEnums.PayType.Cash.description, callback)
                .also { validate() }
            CloseRec(callback)
                .also { validate() }
        }
    }

    /**
     * Проверка: открыта ли смена на ККТ
     * В случае ошибки работы с ККТ-функция вызывает исключение (Exception)
     * @return isShiftOpened: Boolean - true-смена открыта, иначе - Closed нельзя работать с кассой
     */
    suspend fun isShiftOpened(): Boolean = fiscalCoreSafe { callback, validate ->
        GetDayState(callback).also { validate() } == MsposEnums.DayState.DayOpen.code
    }

    /**
     * Проверка: больше 24часов смена не закрывалась?
     * В случае ошибки работы с ККТ-функция вызывает исключение (Exception)
     * @return isShiftExceed24H: Boolean - true-смена открыта более 24 часов, false-иначе
     * */
    suspend fun isShiftExceed24H(): Boolean = fiscalCoreSafe { callback, validate ->
        GetDayState(callback).also { validate() } == MsposEnums.DayState.Expired.code
    }

    /**
     * Печать X-отчёта
     * @return void
     * В случае ошибки работы с ККТ-функция вызывает исключение (Exception)
     */
    suspend fun printXReport() {
        fiscalCoreSafe { callback, validate ->
            PrintXReport(callback).also { validate() }
        }
    }

    /**
     * Печать Z-отчёта
     * @param cashier: String - фамилия Имя Отчество оператора
     * @param autoPayOut: Boolean - false-инкассация не осуществляется, true-инкассация денег из ящика при печати звыода Z-отчёта
     * @return void
     * В случае ошибки работы с ККТ-функция вызывает исключение (Exception)
     */
    suspend fun printZReport(cashier: String, autoPayOut: Boolean) {
        fiscalCoreSafe { callback, validate ->
            PrintZReport(cashier, autoPayOut, callback).also { validate() }
        }
    }

    /**
     * Проверка наличия суммы денег в ящике
     * @param sum: Money - сумма денег проверки
     * @return void
     * В случае ошибки работы с ККТ-функция вызывает исключение (Exception)
     */
    suspend fun checkDrawerCash(sum: Money) {
        fiscalCoreSafe { callback, validate ->
            CheckDrawerCash(sum.toString(), callback).also { validate() }
        }
    }

    suspend fun getFFDVersion(): FDFVersion {
        // Inside the lambda the receiver is IFiscalCore, so this resolves to the extension
        // getFFDVersion(callback, validate), not a recursive call. checkMarkedGoods below resolves
        // the same way.
        return fiscalCoreSafe { callback, validate ->
            getFFDVersion(callback, validate)
        }
    }

    /**
     * Метод позволяет организовать проверку кода маркировки  на чеке
     * В случае ошибки работы с ККТ-функция вызывает исключение (Exception)
     * @return CheckMarkedGoodResponse
     */

    suspend fun checkMarkedGoods(body: CheckMarkedGoodRequest): CheckMarkedGoodResponse =
        fiscalCoreSafe { callback, validate ->
            checkMarkedGoods(false, body, callback, validate)
        }

    fun IFiscalCore.getFFDVersion(callback: IExceptionCallback, validate: () -> Unit): FDFVersion {
        // The number of registrations made is used as the number of the latest registration.
        val registrationNumber = FNGetRegistrationsMade(callback).also { validate() }
        // Тег 1209 - версия ФФД из последней регистрации
        val fdfCode = GetRegistrationParameter(registrationNumber, 1209, callback).also { validate() }
        return mapFDFCode(fdfCode)
    }

    fun IFiscalCore.checkMarkedGoods(
        saveResults: Boolean,
        body: CheckMarkedGoodRequest,
        callback: IExceptionCallback,
        validate: () -> Unit
    ): CheckMarkedGoodResponse {
        val markedGood = body.markedGood
        val (fnCheckResult, fnCheckStatus) =
            SendMarkupCodeFnCheck(markedGood.markingCode, 0, 0, 0, callback).also { validate() }
                .let { it[0] to it[1] }
        SendMarkupCodeOismCheck(
            0,
            MsposUtil.formTag2003(true),
            markedGood.quantity.toString(),
            markedGood.measurementUnits.toString(),
            markedGood.fractionalQuantity.substringBefore("/", "1"),
            markedGood.fractionalQuantity.substringAfter("/", "1"),
            callback
        ).also { validate() }
        val oismResult = waitOism { oismCallback ->
            GetMarkupCodeOismResult(callback, oismCallback).also { validate() }
        }
        // This runs only after the OISM result has arrived. The public checkMarkedGoods passes
        // false here.
        SaveMarkupCodeCheckResult(saveResults, callback).also { validate() }
        val (isValid, message) = oismResult
        return CheckMarkedGoodResponse(isValid, message)
    }

    // Ожидание ответа ОИСМ по результату проверки кода маркировки
    private fun <T> IFiscalCore.waitOism(
        action: IFiscalCore.(IOismResultCallback) -> T
    ): Pair<Boolean, String> = runBlocking {
        // runBlocking holds the IO thread, and fiscalMutex with it, until OismResult is called.
        // No other fiscal operation can start before the OISM answer arrives.
        suspendCancellableCoroutine<Pair<Boolean, String>> { continuation ->
            action(OismCallback(continuation))
        }
    }

    private suspend fun <T> fiscalCoreSafe(
        action: IFiscalCore.(IExceptionCallback, () -> Unit) -> T
    ): T = withContext(Dispatchers.IO) {
        // Only one operation at a time can use the fiscal core. An operation made of several
        // calls, such as a pay-out receipt, cannot be interleaved with another one.
        fiscalMutex.withLock {
            var error: MsposException? = null
            val callback = object : IExceptionCallback.Stub() {
                override fun HandleException(code: Int, message: String?, extErrCode: Int, stack: String?) {
                    error = MsposException(message.orEmpty())
                }
            }
            // Fiscal core calls report errors through the callback, not by throwing. The validate
            // lambda rethrows the stored error, so every call must be followed by validate() or
            // its failure goes unnoticed. A new callback and error slot are made for each
            // fiscalCoreSafe call, so one operation's error never reaches the next.
            fiscalCoreService.core.action(callback) { error?.let { throw it } }
        }
    }

}
