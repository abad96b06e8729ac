/*
 * Runs one action against the fiscal core and suspends until the action returns or the core
 * reports an error through the callback. A call is refused with status 503 unless the core is
 * CONNECTED. Core errors become a 400 MsposException with text built from the MsposEnums tables.
 * Other throwables from the action become status 500.
 */
package ru.syvario.android.cashbox.drivers.fiscalcore.mspos

import com.zenvilin.drivers.fiscalcore.IExceptionCallback
import com.zenvilin.drivers.fiscalcore.IFiscalCore
import java.util.Locale
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.withLock
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import ru.syvario.android.cashbox.drivers.DriverHelpers
import ru.syvario.android.cashbox.drivers.fiscalcore.mspos.mutisoft.MsposEnums

//  Вызовы в ядро Мультисофт выполняются по одному под мьютексом.
internal suspend fun <T> fiscalCoreSafe(action: (IFiscalCore, IExceptionCallback, validate: () -> Unit) -> T) =
    Mspos.fiscalMutex.withLock {
        // The mutex stays locked until this continuation resumes or the block throws, so a
        // callback error and the action result never overlap with another call.
        suspendCancellableCoroutine<T> { continuation ->
            if (Mspos.fiscalCoreStatus != DriverHelpers.ServiceStatus.CONNECTED) {
                continuation.resumeWithException(
                    MsposException(
                        "Соединение с фискальным ядром ещё не установлено. Текущий статус: ${Mspos.fiscalCoreStatus.name}",
                        503
                    )
                )
            } else {
                // Keeps the error reported by the core so that the validate lambda can rethrow it
                // inside the action.
                var fiscalException: MsposException? = null
                val exceptionCallback = object : IExceptionCallback.Stub() {
                    override fun HandleException(errCode: Int, message: String, extErrCode: Int, stack: String) {
                        // Each dot-separated part is trimmed, lowercased and capitalised, so
                        // "PAPER END. CHECK PRINTER" becomes "Paper end. Check printer".
                        val desc = message.split('.').joinToString(". ") {
                            it.trim().lowercase(Locale.ROOT).replaceFirstChar { c -> c.titlecase(Locale.ROOT) }
                        }
                        val cause = MsposEnums.ErrCode.values().find { it.code == errCode }
                        val errCodeText = cause?.description ?: "Неизвестная ошибка ($errCode)"
                        // The extended code is looked up only in the table for the main error
                        // category. Unknown codes and other categories fall back to the "no
                        // description" text with the raw number.
                        val extErrCodeText = when (cause) {
                            MsposEnums.ErrCode.WrongStatus -> MsposEnums.ExtStatusErr.values().find { it.code == extErrCode }?.description
                            MsposEnums.ErrCode.Hardware -> MsposEnums.ExtHardwareErr.values().find { it.code == extErrCode }?.description
                            MsposEnums.ErrCode.Printer -> MsposEnums.ExtPrinterErr.values().find { it.code == extErrCode }?.description
                            else -> null
                        } ?: "Нет описания ошибки ($extErrCode)"
                        // The core's stack trace is appended only for Generic and Hardware errors.
                        val stackToShow = if ((cause == MsposEnums.ErrCode.Generic) || (cause == MsposEnums.ErrCode.Hardware)) {
                            "\n\nТрассировка стека:\n$stack"
                        } else {
                            ""
                        }

                        val msg = "Ошибка фискального ядра.\n\n" +
                                "Текст: $desc\n\n" +
                                "Описание: $errCodeText. $extErrCodeText" +
                                stackToShow

                        fiscalException = MsposException(msg, 400)
                        // The isActive check means only the first outcome resumes the coroutine,
                        // whether it is this error or the action's result.
                        if (continuation.isActive) continuation.resumeWithException(fiscalException!!)
                    }
                }
                try {
                    // Actions call validate between core calls to abort once the callback has
                    // stored an error.
                    val result = action(Mspos.fiscalCoreService.core, exceptionCallback) {fiscalException?.run { throw this }}
                    if (continuation.isActive) continuation.resume(result)
                } catch (ex: MsposException) {
                    // MsposException, including the one rethrown by validate, passes through
                    // unchanged.
                    throw ex
                } catch (ex: Throwable) {
                    throw MsposException(ex.localizedMessage ?: ex.toString(), 500)
                }
            }
        }
    }
