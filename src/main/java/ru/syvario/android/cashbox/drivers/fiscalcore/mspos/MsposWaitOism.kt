package ru.syvario.android.cashbox.drivers.fiscalcore.mspos

import com.zenvilin.drivers.fiscalcore.IFiscalCore
import com.zenvilin.drivers.fiscalcore.IOismResultCallback
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Блокирующее выполнение команды по проверке товара ОИСМ
 *
 * @receiver Ядро драйвера ККТ
 * @param action Действие
 */
fun IFiscalCore.waitOism(action: (IFiscalCore, IOismResultCallback) -> Any): Any {
    // Blocks the calling thread until the continuation handed to OismCallback is resumed. Whatever
    // action itself returns is discarded; the result comes from the continuation.
    return runBlocking { suspendCancellableCoroutine { c -> action(this@waitOism, OismCallback(c)) } }
}
