/*
 * Drives closing and opening of a cashbox shift against two remote APIs: the app's CRM and
 * acquiring endpoints and the Subtotal service. The suspend path runs the CRM Z-report, then the
 * Subtotal close, then polls the POS environment until its shift id changes and stores it in
 * shared preferences. The callback path either does a CRM cash-out before the Z-report and close,
 * or goes straight to the Z-report and close, and reports through the listener interfaces below. A
 * batch variant closes several POS/shift pairs and reports once. Owner, POS and shift ids come
 * from SharedPreferencesHelper unless passed in.
 */
package ru.syvario.android.cashbox.gui.views.shift

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import ru.syvario.android.cashbox.gui.R
import ru.syvario.android.cashbox.gui.core.SharedPreferencesHelper
import ru.syvario.android.cashbox.gui.core.api.app.AppAPI
import ru.syvario.android.cashbox.gui.core.api.app.requests.CRMCashInCashOutBody
import ru.syvario.android.cashbox.gui.core.api.subtotal.SubtotalAPI
import ru.syvario.android.cashbox.gui.core.api.subtotal.requests.CloseShiftRequest
import ru.syvario.android.cashbox.gui.core.entities.Money
import ru.syvario.android.cashbox.gui.core.entities.POSEnv
import ru.syvario.android.cashbox.gui.core.helpers.network.makeRequest
import ru.syvario.android.cashbox.gui.core.helpers.network.NetworkResult
import ru.syvario.android.cashbox.gui.views.cash_in.ExpenseContract

class CloseShiftInteractor {
    /**
     * Counts calls of the deprecated callback getNewEnv on this instance; the suspend path never
     * reads or changes it.
     */
    private var getNewEnvCounter = 0
    private val subtotalAPI = SubtotalAPI.instance
    private val appAPI = AppAPI.instance
    private val preferencesHelper: SharedPreferencesHelper = SharedPreferencesHelper.getInstance()

    /**
     * Закрытие транзакции, выполняет последовательно все этапы закрытия смены и
     * дожидается подтверждения обновления данных по смене АПИ-субтотал.
     *
     * @return NetworkResult - может быть как [NetworkResult.Error], так и вложенные типы не [NetworkResult.Success]
     */
    suspend fun closeShiftTransaction(
        isEnabledAutoCollection: Boolean = false,
        remainsCash: Money = Money.ZERO
    ): NetworkResult<Any> {
        // Steps run in order: a Z-report that is not a success is returned at once, and the
        // Subtotal close is then never attempted.
        return withContext(Dispatchers.IO) {
            val resultCrmCheck = makeRequest { appAPI.crm.zReport(isEnabledAutoCollection) }
            if (resultCrmCheck !is NetworkResult.Success)
                return@withContext resultCrmCheck
    
            // Ids are read once, before closing, so the polling below compares against the shift
            // that was just closed.
            val currentPosId = preferencesHelper.currentPosId
            val longOwnerId = preferencesHelper.longOwnerId
            val currentShiftId = preferencesHelper.currentShiftID
            
            val result = closeSubtotalShift(
                longOwnerId,
                currentPosId,
                currentShiftId,
                isEnabledAutoCollection,
                remainsCash
            )
            if (result !is NetworkResult.Success)
                return@withContext result

            // Ожидание готовности завершения данных по закрытию смены и получение обновления
            var startWaitingTime = MAX_WAITING_ENV_READY_TIME_MS - WAITING_ENV_READY_TIME_PERIOD_MS
            delay(WAITING_ENV_READY_TIME_PERIOD_MS)
            var newEnv = getNewEnv(longOwnerId, currentPosId)

            // Polling stops as soon as a successful environment carries a shift id different from
            // the closed one; errors and same-shift responses keep it going until the budget
            // reaches zero.
            while (
                startWaitingTime > 0 &&
                !(newEnv is NetworkResult.Success && currentShiftId != newEnv.value.shift.id)
            ) {
                startWaitingTime -= WAITING_ENV_READY_TIME_PERIOD_MS
                delay(WAITING_ENV_READY_TIME_PERIOD_MS)
                newEnv = getNewEnv(longOwnerId, currentPosId)
            }
            // When the budget runs out, the last response is returned as it is, and a success is
            // saved even if its shift id still equals the old one.
            if (newEnv is NetworkResult.Success)
                preferencesHelper.saveENV(newEnv.value)
            return@withContext newEnv
        }
    }

    /**
     * Builds the close request with the remaining cash and the auto-collection flag and sends it
     * for the given owner; every id comes in as an argument, unlike the deprecated overload.
     */
    suspend fun closeSubtotalShift(
        ownerId: Long,
        posId: Long,
        shiftId: Long,
        isEnabledAutoCollection: Boolean = false,
        remainsCash: Money = Money.ZERO
    ): NetworkResult<Unit> {
        val requestCloseShift = CloseShiftRequest(posId, shiftId)
        requestCloseShift.setRemainsEncashments(remainsCash)
        requestCloseShift.toggleAutoEncashments(isEnabledAutoCollection)
        return makeRequest { subtotalAPI.shift.closeSuspend(ownerId, requestCloseShift) }
    }
    
    /**
     * Makes a single environment fetch; repeating and saving it are left to closeShiftTransaction.
     */
    suspend fun getNewEnv(
        ownerId: Long,
        posId: Long
    ): NetworkResult<POSEnv> =
        makeRequest {
            subtotalAPI.pos.getPOSENVSuspend(ownerId, posId)
        }
    
    /**
     * Closes the acquiring shift alone; neither the CRM nor the Subtotal shift is touched.
     */
    suspend fun closeAcquiringShift(): NetworkResult<Unit> {
        return makeRequest { appAPI.acquiring.closeShift() }
    }
    
    fun closeShift(
        isEnabledAutoCollection: Boolean,
        remainsCash: Money,
        remainsCRMCash: Money,
        listener: OnCloseShiftListener,
        cashListener: ExpenseContract.OnPrintInvoiceListener
    ) {
        // Cash-out runs first only when auto-collection is on and the CRM holds cash; for example,
        // auto-collection on with CRM cash of zero, or off with any amount, goes straight to the
        // Z-report and close.
        if (isEnabledAutoCollection && remainsCRMCash > Money.ZERO) {
            shiftCashOut(isEnabledAutoCollection, remainsCash, remainsCRMCash, listener, cashListener)
        } else {
            printZReportAndCloseShift(isEnabledAutoCollection, remainsCash, listener)
        }
    }
    
    private fun shiftCashOut(
        isEnabledAutoCollection: Boolean,
        remainsCash: Money,
        remainsCRMCash: Money,
        listener: OnCloseShiftListener,
        cashListener: ExpenseContract.OnPrintInvoiceListener
    ) {
        // Each call starts its own scope on the main dispatcher, so both listeners are invoked on
        // the main thread.
        CoroutineScope(Dispatchers.Main).launch {
            val cashOutResult = makeRequest { appAPI.crm.cashOut(CRMCashInCashOutBody(remainsCRMCash)) }
            if (cashOutResult is NetworkResult.Success) {
                // The invoice listener learns of the cash-out before the Z-report and close begin.
                cashListener.onPrintInvoiceSuccess(remainsCRMCash)
                printZReportAndCloseShift(isEnabledAutoCollection, remainsCash, listener)
            } else {
                // This branch skips the Z-report and goes directly to the Subtotal close. The
                // named listener argument selects the deprecated callback overload, which takes
                // the POS and shift ids from preferences.
                cashListener.onPrintInvoiceFailure(R.string.print_invoice_failure)
                // Ошибка, но может смена получилось закрыть? Лучше попробуем.
                closeSubtotalShift(
                    isEnabledAutoCollection,
                    remainsCash,
                    listener = listener
                )
            }
        }
    }

    fun printZReportAndCloseShift(
        isEnabledAutoCollection: Boolean,
        remainsCash: Money,
        listener: OnCloseShiftListener
    ) {
        // The Z-report result is discarded. As in shiftCashOut, the named listener argument makes
        // the close resolve to the deprecated callback overload.
        CoroutineScope(Dispatchers.Main).launch {
            // Смена в Subtotal закрывается при любом исходе печати Z-отчёта
            makeRequest { appAPI.crm.zReport(isEnabledAutoCollection) }
            closeSubtotalShift(
                isEnabledAutoCollection,
                remainsCash,
                listener = listener
            )
        }
    }

    @Deprecated("Use suspend function instead")
    fun getNewEnv(
        ownerID: String,
        posID: Long?,
        listener: OnGetNewEnvListener
    ) {
        // Every call on this instance counts, successful or not, until an environment with a new
        // shift ends the refresh and resets the counter. Calls 1–25 send a request, the 26th
        // reports exceeded and resets the counter to zero.
        if (getNewEnvCounter == 25) {
            getNewEnvCounter = 0
            listener.onGetNewEnvExceeded()
            return
        }
        getNewEnvCounter++
        subtotalAPI.pos.getPOSENV(ownerID, posID).enqueue(object : Callback<POSEnv> {
            override fun onResponse(call: Call<POSEnv>, response: Response<POSEnv>) {
                if (response.isSuccessful) {
                    // The counter resets only when the returned shift differs from the stored one;
                    // a same-shift success still reaches the listener but keeps counting toward
                    // the limit.
                    if (response.body()!!.shift.id != preferencesHelper.currentShiftID) getNewEnvCounter = 0
                    listener.onGetNewEnvSuccess(response.body()!!)
                } else {
                    listener.onGetNewEnvFailure()
                }
            }

            override fun onFailure(call: Call<POSEnv>, t: Throwable) {
                listener.onGetNewEnvFailure()
            }
        })
    }

    @Deprecated("Use suspend function instead")
    fun closeSubtotalShift(
        isEnabledAutoCollection: Boolean = false,
        remainsCash: Money = Money.ZERO,
        posId: Long = preferencesHelper.currentPosId,
        sId: Long = preferencesHelper.currentShiftID,
        listener: OnCloseShiftListener,
    ) {
        // POS and shift ids default to the stored values, while the owner always comes from
        // preferences. An unsuccessful HTTP status and a transport error both end in
        // onCloseShiftFailure.
        val requestCloseShift = CloseShiftRequest(posId, sId)
        requestCloseShift.setRemainsEncashments(remainsCash)
        requestCloseShift.toggleAutoEncashments(isEnabledAutoCollection)
        subtotalAPI
            .shift
            .close(preferencesHelper.ownerID, requestCloseShift)
            .enqueue(object : Callback<ResponseBody> {
                override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                    if (response.isSuccessful) {
                        listener.onCloseShiftSuccess()
                    } else {
                        listener.onCloseShiftFailure()
                    }
                }

                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    listener.onCloseShiftFailure()
                }
            })
    }

    fun closeMultipleSubtotalShifts(
        pairs: List<Pair<Long, Long>>,
        listener: OnCloseShiftsListener
    ) {
        // Both counters are shared through the closure by every per-shift callback, and complete
        // notifies the listener only once their sum equals the list size. For example, three pairs
        // with two successes and one failure give onCloseAllShiftsFailure after the third reply.
        // With an empty list no request is sent and no callback fires.
        var successCount = 0
        var failureCount = 0

        // Итог сообщается один раз, когда ответили все смены
        @Synchronized
        fun complete(success: Boolean) {
            if (success) {
                successCount++
            } else {
                failureCount++
            }

            if (successCount + failureCount == pairs.size) {
                if (successCount == pairs.size) {
                    listener.onCloseAllShiftsSuccess()
                } else {
                    listener.onCloseAllShiftsFailure()
                }
            }
        }

        val partListener = object : OnCloseShiftListener {
            override fun onCloseShiftSuccess() {
                complete(true)
            }

            override fun onCloseShiftFailure() {
                complete(false)
            }
        }

        // Every pair is closed with auto-collection off and zero remaining cash under the stored
        // owner; all requests are enqueued at once rather than one after another.
        pairs.forEach { (posId, shiftId) ->
            closeSubtotalShift(
                posId = posId,
                sId = shiftId,
                listener = partListener,
            )
        }
    }

    /**
     * Opens a shift for the stored owner and POS; this method does not read or save the new shift
     * id.
     */
    fun openShift(listener: OnOpenShiftListener) {
        subtotalAPI
            .shift
            .open(preferencesHelper.ownerID, preferencesHelper.currentPosId)
            .enqueue(object : Callback<ResponseBody> {
                override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                    if (response.isSuccessful) {
                        listener.onShiftOpenSuccess()
                    } else {
                        listener.onShiftOpenFailure()
                    }
                }

                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    listener.onShiftOpenFailure()
                }
            })
    }

    /**
     * The deprecated getNewEnv calls onGetNewEnvExceeded in place of sending a request once its
     * call limit is reached.
     */
    interface OnGetNewEnvListener {
        fun onGetNewEnvSuccess(env: POSEnv)
        fun onGetNewEnvFailure()
        fun onGetNewEnvExceeded()
    }

    /**
     * Serves both single closes and, wrapped, each part of the batch close.
     */
    interface OnCloseShiftListener {
        fun onCloseShiftSuccess()
        fun onCloseShiftFailure()
    }

    interface OnCloseShiftsListener {
        fun onCloseAllShiftsSuccess()
        fun onCloseAllShiftsFailure()
    }

    interface OnOpenShiftListener {
        fun onShiftOpenSuccess()
        fun onShiftOpenFailure()
    }

    companion object {
        /**
         * Together these set the polling schedule in closeShiftTransaction: 300000 / 15000 gives
         * at most 20 environment requests.
         */
        private const val MAX_WAITING_ENV_READY_TIME_MS = 5 * 60 * 1000L //5 мин ожидания ответа от сервера
        private const val WAITING_ENV_READY_TIME_PERIOD_MS = 15 * 1000L //каждые 15 секунд будем делать запрос
    }
}
