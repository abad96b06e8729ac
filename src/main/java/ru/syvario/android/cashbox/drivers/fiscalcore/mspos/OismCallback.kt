/*
 * Bridges the fiscal core's asynchronous marking check result into a suspended coroutine: only the
 * check result code is used, and it is parsed into a Boolean/String pair that resumes the waiting
 * continuation.
 */
package ru.syvario.android.cashbox.drivers.fiscalcore.mspos

import com.zenvilin.drivers.fiscalcore.IOismResultCallback
import kotlin.Pair
import kotlin.Result
import kotlinx.coroutines.CancellableContinuation

class OismCallback(private val continuation: CancellableContinuation<Pair<Boolean, String>>) : IOismResultCallback.Stub() {

    override fun OismResult(
        checkResult: Int,
        processingResultCodes: Int,
        requestDateTime: String,
        processingMode: String,
        codeType: String,
        oismResponse: String,
        commodityId: String,
        queryResult: String
    ) {
        // runCatching turns a parsing exception into a failed Result, so the coroutine resumes by
        // throwing it rather than the exception leaving this callback.
        val pair = runCatching { MsposUtil.parseTag2106(checkResult) }

        continuation.resumeWith(pair)
    }
}
