/*
 * Drives a SmartSky card terminal through one shared service connection, turning its blocking
 * calls into suspend functions and its callbacks into flows. The flow returned by init must be
 * collected first: collecting it creates the connection and keeps serviceStatus up to date.
 * Payments, cancels, status checks, reconciliation and state callbacks all read that status before
 * they touch the terminal. Most terminal calls go through serviceSafe, which runs them one at a
 * time on the IO dispatcher and reports a refused or failed call as SmartSkyException.
 */
package ru.syvario.android.cashbox.drivers.acquiring.mspos

import android.content.Context
import com.elnodex.smartskyposlib.ISmartSkyPos
import com.elnodex.smartskyposlib.State
import com.elnodex.smartskyposlib.StateCallback
import com.elnodex.smartskyposlib.TransactionParams
import com.elnodex.smartskyposlib.TransactionResult
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import ru.syvario.android.cashbox.drivers.DriverHelpers
import ru.syvario.android.cashbox.gui.core.api.app.responses.AcquiringPaymentResponse
import ru.syvario.android.cashbox.gui.core.api.app.responses.AcquiringStatusResponse
import ru.syvario.android.cashbox.gui.core.entities.Money

object AcquiringSmartSky {
    /**
     * Assigned only when the init flow is collected, so calling deInit before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var service: SmartSkyServiceConnection
    /**
     * Starts as CHECKING, so serviceSafe rejects every call with code 503 until the connection
     * callback reports CONNECTED.
     */
    private var serviceStatus: DriverHelpers.ServiceStatus = DriverHelpers.ServiceStatus.CHECKING
    private val serviceMutex = Mutex()

    fun init(context: Context): Flow<DriverHelpers.ServiceStatus> {
        return callbackFlow {
            service = SmartSkyServiceConnection.getInstance(context.applicationContext)
            service.serviceInit { success ->
                serviceStatus = when (success) {
                    true -> DriverHelpers.ServiceStatus.CONNECTED
                    false -> DriverHelpers.ServiceStatus.DISCONNECTED
                    null -> DriverHelpers.ServiceStatus.SERVICE_NOT_FOUND
                }
                // With the one-slot DROP_OLDEST buffer below, this send never waits for the
                // collector, and a slow collector sees only the latest status.
                trySendBlocking(serviceStatus)
                // Any result other than true ends the flow after that status, so DISCONNECTED or
                // SERVICE_NOT_FOUND is the last value a collector gets.
                if (success != true) close()
            }
            // On success the flow stays open until the collector cancels it, so any later callback
            // still reaches it; cancelling does not finish the service, which only deInit does.
            awaitClose { }
        }.buffer(1, BufferOverflow.DROP_OLDEST)
    }

    fun deInit() {
        service.serviceFinish()
    }

    suspend fun registerStateCallback(): Flow<Pair<Int, String>> {
        // serviceSafe guards only the building of the flow; the callbackFlow body, and with it the
        // registration, runs when the flow is collected, outside the mutex and without a fresh
        // status check.
        return serviceSafe { pos ->
            callbackFlow {
                val callback = object : StateCallback.Stub() {
                    override fun onStateChanged(stateCode: Int, message: String) {
                        // An unknown code gives null, and that null is still passed to
                        // shouldDisplayToUser and isStopped.
                        val state = State.values().find { it.code == stateCode }
                        if (state.shouldDisplayToUser()) {
                            trySendBlocking(stateCode to message)
                        }
                        // Closing here runs awaitClose, which unregisters the callback.
                        if (state.isStopped()) {
                            close()
                        }
                    }
                }
                pos.registerStateCallback(callback)
                awaitClose {
                    // runCatching keeps an error from unregistering from escaping when the flow
                    // ends.
                    runCatching { pos.unregisterStateCallback(callback) }
                }
            }
        }
    }

    suspend fun status(): AcquiringStatusResponse {
        return serviceSafe { pos ->
            val status = pos.testHostConnection().code == 0
            AcquiringStatusResponse(status)
        }
    }

    suspend fun payment(amount: Money): AcquiringPaymentResponse {
        return serviceSafe { pos ->
            val transactionParams = TransactionParams(amount.toBigDecimal()).apply {
                currencyCode = Money.currency.code.toString()
            }
            val response = pos.payment(transactionParams)
            // Approval needs both terminal code 0 and bank code "00"; an approved payment without
            // an RRN still throws, since cancelTransaction takes that RRN.
            takeIf { response.code == 0 && response.rc == "00" }?.let {
                AcquiringPaymentResponse(response.rrn ?: throw SmartSkyException("Не удалось получить ID транзакции от эквайринга"))
            } ?: throw failure(response)
        }
    }

    // Not under serviceMutex: the card is read inside the payment, which holds the mutex until it ends
    suspend fun cancelCardReading(): Boolean {
        if (serviceStatus != DriverHelpers.ServiceStatus.CONNECTED) return false
        return withContext(Dispatchers.IO) { service.core.cancelCardReading() }
    }

    suspend fun cancelTransaction(amount: Money, rrn: String) {
        serviceSafe { pos ->
            val transactionParams = TransactionParams(amount.toBigDecimal(), rrn).apply {
                currencyCode = Money.currency.code.toString()
            }
            val response = pos.cancel(transactionParams)
            // Same approval rule as payment; on success nothing is returned.
            takeUnless { response.code == 0 && response.rc == "00" }?.let { throw failure(response) }
        }
    }

    suspend fun closeShift() {
        serviceSafe { pos ->
            val response = pos.reconciliation()
            // Unlike payment and cancel, a missing bank code counts as success here; code 0 with
            // rc "05" still fails.
            takeUnless { response.code == 0 && (response.rc == null || response.rc == "00") }?.let { throw failure(response) }
        }
    }

    // The terminal's refusal as one message: its code, the bank code when the terminal returned one,
    // and its description
    private fun failure(response: TransactionResult) = SmartSkyException(
        StringBuilder().apply {
            // For code 5, rc "05" and no message this gives three lines: code 5, bank code 05 and
            // the fallback description; with rc null the middle line is left out.
            append("Код ошибки эквайринга: ").appendLine(response.code)
            append(response.rc?.let { "Код ошибки банка: $it\n" } ?: "")
            append("Описание: ").append(response.message ?: "Описание ошибки не предоставлено эквайрингом")
        }.toString())

    // Runs the call on the IO dispatcher, one at a time, only while the service is connected and not stopped
    private suspend fun <T> serviceSafe(call: (core: ISmartSkyPos) -> T): T {
        return withContext(Dispatchers.IO) {
            serviceMutex.withLock {
                // call runs synchronously inside this block, so the mutex stays held for the whole
                // terminal call, card reading during a payment included.
                suspendCancellableCoroutine { continuation ->
                    if (serviceStatus != DriverHelpers.ServiceStatus.CONNECTED) {
                        val errorMessage = "Соединение с сервисом эквайринга ещё не установлено. Текущий статус: ${serviceStatus.name}"
                        continuation.resumeWithException(SmartSkyException(errorMessage, 503))
                    } else {
                        // The terminal's live state is read on every call; a null from an unknown
                        // code goes to isStopped as it is.
                        val serviceState = State.values().find { it.code == service.core.state }
                        if (serviceState.isStopped()) {
                            val errorMessage = "Сервис эквайринга остановлен. Текущий статус: $serviceState"
                            continuation.resumeWithException(SmartSkyException(errorMessage, 503))
                        } else {
                            try {
                                val result = call(service.core)
                                // If the caller was cancelled while the terminal call ran, the
                                // result is dropped, though the terminal operation has already
                                // happened.
                                if (continuation.isActive) {
                                    continuation.resume(result)
                                }
                            } catch (e: Throwable) {
                                // A SmartSkyException from call, such as one built by failure,
                                // passes through unchanged; anything else is wrapped with code 500
                                // and its message, or its toString when the message is null.
                                if (e is SmartSkyException) throw e
                                else throw SmartSkyException(e.localizedMessage ?: e.toString(), 500)
                            }
                        }
                    }
                }
            }
        }
    }
}
