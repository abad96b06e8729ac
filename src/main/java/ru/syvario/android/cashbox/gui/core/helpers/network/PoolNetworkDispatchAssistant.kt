package ru.syvario.android.cashbox.gui.core.helpers.network

import android.util.Log
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.channels.ticker
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit
import kotlinx.coroutines.withContext

/**
 * Вызов ряда однотипных сетевых запросов.
 * Класс параллельно выполняет каждый запрос, повторяя его при неудаче до uploadingAttempts раз.
 * Отдельно запускает таймер, который периодически сообщает прогресс через onProgress.
 *
 * На выходе отдаёт слушателю список пар (data, *): результаты при полном успехе
 * либо ошибки по тем данным, которые так и не удалось отправить.
 *
 * @param rawData              - данные для обработки
 * @param networkCall          - непосредственно сетевая операция
 * @param progressDelayMs      - период таймера с тиками на получение прогресса (0 - без таймера)
 * @param uploadingAttempts      - сколько раз каждый запрос будет выполнен в случае неудачи
 * @param maxParallelRequests    - сколько запросов может выполняться одновременно
 * @param listener             - слушатель событий процесса и его результата
 */
class PoolNetworkDispatchAssistant<T, R>(
    rawData: List<T> = emptyList(),
    private val progressDelayMs: Long = 2500L,
    private val uploadingAttempts: Int = 15,
    maxParallelRequests: Int = Int.MAX_VALUE,
    private val networkCall: suspend (data: T) -> R,
    private val listener: StatusListener<T, R>
) {
    private data class Task<T>(val data: T, var status: Status)
    private sealed class Status {
        object Pending : Status()
        sealed class Done(val networkResult: NetworkResult<*>): Status() {
            class Success( networkResult: NetworkResult<*>
            ): Done( networkResult )
            class Failure( networkResult: NetworkResult<*>
            ): Done( networkResult )
        }
    }

    interface StatusListener<T, R> {
        fun onProgress(successRequests: Int, totalRequests: Int)
        fun onSendingSuccess(results: List<Pair<T, R>>)
        fun onSendingFailure(failures: List<Pair<T, NetworkResult.Failure>>, totalRequests: Int)
    }



    private val TAG = this::class.java.name
    /**
     * One task per input item, duplicates included; each status starts as Pending and is replaced
     * by a Done value.
     */
    private val pool = rawData.map { Task(data = it, status = Status.Pending ) }.toMutableList()
    private val uploadingJob = SupervisorJob()
    private val uploadingScope = CoroutineScope( Dispatchers.IO + uploadingJob)
    private val numSuccess = AtomicInteger()
    private val numTotal = rawData.size
    private val parallelRequests = Semaphore(maxParallelRequests)

    /**
     * Запускает отправку всех данных; итог передаётся слушателю.
     */
    fun startAsync() : Deferred<Unit> = uploadingScope.async {
        val progressJob = runProgressListener()

        // Создает отдельную корутину для каждой операции
        val deferredList = pool.map { task ->
            async { parallelRequests.withPermit { asyncUpload(task = task) } }
        }

        // Дожидается результатов всех операций - либо успех, либо ошибка
        val results = deferredList.awaitAll()
        progressJob.cancel()
        val total = results.size
        // Every task ends in Done, because asyncUpload sets the status before each return. With
        // empty rawData both lists are empty and onSendingSuccess gets an empty list.
        val failure = results.filter { it.status is Status.Done.Failure }
        if( failure.isNotEmpty()) {
            listener.onSendingFailure(failure.map { Pair(it.data, (it.status as Status.Done).networkResult as NetworkResult.Failure) }, total)
        } else {
            listener.onSendingSuccess(results.map { Pair(it.data, ((it.status as Status.Done).networkResult as NetworkResult.Success<R>).value ) })
        }
    }

    /** Отмена задач на сохранение и отработчика таймера */
    fun cancelProcess() {
        // Cancels the uploads and the timer but leaves uploadingJob active, so the scope can still
        // start new coroutines.
        uploadingJob.cancelChildren()
    }



    /**
     * Выполняет сетевой вызов для одной задачи и сохраняет его результат в статус задачи.
     * При неудаче рекурсивно вызывает себя, пока число попыток не превысит uploadingAttempts.
     * Каждая задача повторяется независимо от остальных.
     */
    private suspend fun asyncUpload(attempt: Int = 1, task: Task<T>
    ) : Task<T> {
        // The block runs on Dispatchers.IO under uploadingJob, so cancelProcess also cancels a
        // request in flight.
        val networkResult = withContext(uploadingScope.coroutineContext) {
            if( attempt == 1 ) { Log.d(TAG, "Trying to do max. $uploadingAttempts network invokes") }

            // выполняем операцию с данными
            val result = makeRequest<Any?> { networkCall(task.data)  }
            if(result is NetworkResult.Failure) {
                Log.d(TAG, "invoke #$attempt failed: ", result.t)
            } else if (result is NetworkResult.Success) {
                Log.d(TAG, "invoke #$attempt success: ${task.data}")
            }
            result
        }

        if(networkResult is NetworkResult.Success) { // при успехе сохранить результаты
            task.status = Status.Done.Success(networkResult )
            numSuccess.incrementAndGet()
            return task
        } else { // при неудаче сохранить результаты ошибки
            // Any result that is not Success is stored as Failure.
            task.status = Status.Done.Failure(networkResult )
        }

        // можно уже не ждать, когда все команды закончат
        // выполнять первый раунд, чтобы запустить второй. А надо выполнить попытку уже сейчас
        if( attempt >= uploadingAttempts ) { return task }
        // The recursive call updates the same task, so its return value is not needed.
        asyncUpload( attempt + 1, task )
        return task
    }



    private fun runProgressListener() = uploadingScope.launch {
        if( progressDelayMs == 0L ) { return@launch }
        // With an initial delay of 0, the first receive returns at once, so progress is first
        // reported immediately and then every progressDelayMs.
        val progressTimer = ticker( progressDelayMs, 0L, uploadingJob )
        try {
            progressTimer.receive() // ожидание старта таймера
            // The loop has no exit of its own; it stops only when cancellation makes receive
            // throw.
            while( true ) {
                // Launched separately so a slow listener does not delay the next tick. onProgress
                // is called off the main thread.
                launch {
                    listener.onProgress(successRequests = numSuccess.get(), totalRequests = numTotal)
                }
                progressTimer.receive() // ожидание следующего тика таймера
            }
        } catch ( th: Throwable) {
            // корутина отменена
            progressTimer.cancel()
            Log.d(TAG, "Timer tracking progress canceled")
        }
    }
}
