package ru.syvario.android.cashbox.gui.utils.notifications

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Класс для работы с уведомлениями между различными частями и службами программы
 */
class CashboxNotificationManager private constructor() {

    /**
     * SupervisorJob keeps one failed emission from cancelling the other coroutines in the scope.
     */
    private val job = SupervisorJob()
    private val scope = CoroutineScope(Dispatchers.IO + job)
    private val flows: HashMap<CashboxNotificationTarget, MutableSharedFlow<Int>> = hashMapOf()
    private val targets = hashMapOf<CashboxNotificationTarget, MutableSet<Int>>()
    private val mutex = Mutex()

    /**
     * Получить SharedFlow, соответствующий [target].
     * Эмиссии заносят в данный объект [Int] — количество событий, поступивших на [target]
     */
    fun getFlow(target: CashboxNotificationTarget): SharedFlow<Int> = runBlocking {
        // Blocks the calling thread until the mutex is free, because the same lock also guards the
        // flow map.
        mutex.withLock {
            flows.getOrPut(target) {
                createFlow()
            }
                .asSharedFlow()
        }
    }

    private fun createFlow(): MutableSharedFlow<Int> {
        // replay = 1 gives a new subscriber the latest count at once. DROP_OLDEST means emit never
        // suspends, and only the newest count is kept.
        return MutableSharedFlow(
            replay = 1,
            extraBufferCapacity = 1,
            onBufferOverflow = BufferOverflow.DROP_OLDEST
        )
    }

    /**
     * Добавить в указанный [target] оповещение с идентификатором [notificationId].
     * Если указанный [target] уже содержит идентификатор [notificationId],
     * повторное оповещение с таким же идентификатором прислать не удастся.
     */
    fun push(target: CashboxNotificationTarget, notificationId: Int): Job = scope.launch {
        mutex.withLock {
            val notifs = targets[target]
            if (notifs != null) {
                if (!notifs.contains(notificationId)) {
                    notifs.add(notificationId)
                    sendNotifications(target, notifs.size)
                }
            } else {
                targets[target] =
                    mutableSetOf(notificationId).also { sendNotifications(target, it.size) }
            }
        }
    }

    /**
     * Убрать уведомление с идентификатором [notificationId] в данной target [target].
     * Если [notificationId] == null, то убираются все уведомления.
     */
    fun clear(target: CashboxNotificationTarget, notificationId: Int? = null) = scope.launch {
        mutex.withLock {
            val notifs = targets[target]
            if (notifs != null) {
                // Emits only when the set actually changes. An unknown target or an absent id is
                // ignored.
                if (notificationId == null && notifs.isNotEmpty()) {
                    notifs.clear()
                    sendNotifications(target, notifs.size)
                } else if (notificationId != null && notifs.contains(notificationId)) {
                    notifs.remove(notificationId)
                    sendNotifications(target, notifs.size)
                }
            }
        }
    }

    /**
     * Получить общее количество уведомлений для указанных таргетов.
     */
    fun getTotalEventsNum(vararg targets: CashboxNotificationTarget) = runBlocking {
        mutex.withLock {
            targets.sumOf { this@CashboxNotificationManager.targets[it]?.size ?: 0 }
        }
    }


    private fun sendNotifications(target: CashboxNotificationTarget, notificationsNum: Int) {
        // If getFlow has not yet been called for the target, the count is not emitted. A later
        // subscriber gets no value until the next change.
        flows[target]?.let {
            // With DROP_OLDEST tryEmit never suspends, so the caller does not wait for it while
            // holding the lock.
            it.tryEmit(notificationsNum)
        }
    }

    companion object {

        /**
         * A single instance is shared by all callers and created on first access.
         */
        val instance: CashboxNotificationManager by lazy { CashboxNotificationManager() }

    }

}
