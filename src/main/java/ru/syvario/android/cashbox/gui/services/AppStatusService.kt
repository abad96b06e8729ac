/*
 * Runs as an Android service that polls the app status endpoint on the IO dispatcher every four
 * seconds while it is started. Each successful response is stored in lastStatus, posted to the
 * shared LiveData, turned into status-bar and in-app notifications about reference updates, and
 * announced with a local broadcast. A failed request hides the progress notification and
 * broadcasts a disconnected state. Bound clients reach the instance through AppStatusBinder and
 * can suspend in nextStatus, which takes statuses from a rendezvous channel that the poller feeds.
 * All coroutines are children of one supervisor job, whose children are cancelled on each start
 * command and on destroy.
 */
package ru.syvario.android.cashbox.gui.services

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Binder
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import ru.syvario.android.cashbox.gui.R
import ru.syvario.android.cashbox.gui.broadcasts.NotificationCenterBroadcastReceiver
import ru.syvario.android.cashbox.gui.core.api.app.AppAPI
import ru.syvario.android.cashbox.gui.core.api.app.entities.AppStatusUpdateReferenceTypes
import ru.syvario.android.cashbox.gui.core.api.app.responses.AppStatusResponse
import ru.syvario.android.cashbox.gui.core.helpers.network.makeRequest
import ru.syvario.android.cashbox.gui.core.helpers.network.NetworkResult
import ru.syvario.android.cashbox.gui.utils.notifications.CashboxNotificationManager
import ru.syvario.android.cashbox.gui.utils.notifications.CashboxNotificationTarget

/**
 * Сервис для мониторинга статуса приложения и сервисов.
 */
class AppStatusService : Service(), CoroutineScope {

    /**
     * Held in the companion, so the LiveData and lastStatus outlive any single service instance
     * and can be read without binding.
     */
    companion object {
        private val appStatusMutable = MutableLiveData<AppStatusResponse>()
        fun getAppStatus(): LiveData<AppStatusResponse> = appStatusMutable

        /**
         * Holds an empty response until the first successful poll; only this class can assign it.
         */
        var lastStatus: AppStatusResponse = AppStatusResponse()
            private set

        private const val notificationChannelId = "subtotal_references_update"
        /**
         * The progress and the error notification both use this id, so each one replaces the other
         * in the status bar.
         */
        private const val notificationId = 1

        /**
         * Подключена ли CRM.
         */
        const val EVENT_CRM_DISCONNECTED = "event_crm_DISCONNECTED"
    }

    /**
     * Read through a getter, so it can refer to supervisorJob declared below. Because that job is
     * a SupervisorJob, a failure in one request coroutine does not cancel its siblings, including
     * the polling loop.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.IO + supervisorJob

    private val supervisorJob: CompletableJob = SupervisorJob()
    private val binder = AppStatusBinder()
    /**
     * With a rendezvous channel, trySend hands a status over only if nextStatus is already waiting
     * in receive. Otherwise the value is dropped.
     */
    private val rendezvousChannel = Channel<AppStatusResponse?>(Channel.RENDEZVOUS)

    private val cashboxNotificationManager: CashboxNotificationManager = CashboxNotificationManager.instance
    private val cashboxNotificationTarget: CashboxNotificationTarget = CashboxNotificationTarget.CASHBOX_STATUS_SERVICE
    /**
     * Ids for in-app notifications under this service's target: 1 for a failed reference load, 2
     * for events not yet uploaded.
     */
    private val cashboxNotificationIdStatusLoadError: Int = 1
    private val cashboxNotificationIdNotUploadedEvents: Int = 2

    override fun onCreate() {
        super.onCreate()
        createNotificationChannel()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Cancels any loop left by an earlier start command, so repeated starts leave only one
        // poller running.
        supervisorJob.cancelChildren()
        launch {
            while(true) {
                // makeStatusRequest launches its own coroutine and returns at once. A new request
                // therefore starts every 4000 ms even while an earlier one is still waiting for
                // the server.
                makeStatusRequest()
                delay(4000)
            }
        }
        // If the process is killed, the system restarts the service and delivers the last intent
        // again.
        return Service.START_REDELIVER_INTENT
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the polling loop and any request still in flight.
        supervisorJob.cancelChildren()
    }

    override fun onBind(intent: Intent): IBinder? {
        return binder
    }

    /**
     * Returned from onBind, so a bound client can call nextStatus directly on the service
     * instance.
     */
    inner class AppStatusBinder: Binder() {
        val service: AppStatusService
            get() = this@AppStatusService
    }

    private fun createNotificationChannel() {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val name = getString(R.string.channel_name_updating_references)
            val descriptionText = getString(R.string.channel_name_updating_references_description)
            val importance = NotificationManager.IMPORTANCE_DEFAULT
            val channel = NotificationChannel(notificationChannelId, name, importance).apply {
                description = descriptionText
            }
            // Register the channel with the system
            val notificationManager: NotificationManager =
                getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(channel)
        }
    }

    /**
     * Отображение в статус бар Android уведомления об обновлении справочников.
     */
    private fun showAndroidNotificationWithUpdatingStatus() {

        val builder = NotificationCompat.Builder(this@AppStatusService, notificationChannelId)
            .setSmallIcon(R.drawable.ic_kassa_gray)
            .setContentTitle("Обновление справочников Subtotal")
            .setContentText("")
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setAutoCancel(false)
            .setOngoing(true)

        val notificationManager = NotificationManagerCompat.from(this)
        // Shows an indeterminate bar with no maximum. Together with setOngoing(true), the user
        // cannot swipe the notification away while the update runs.
        builder.setProgress(0, 0, true)
        notificationManager.notify(notificationId, builder.build())
    }

    /**
     * Отображение в статус бар Android уведомления об ошибке обновления справочников.
     */
    private fun showAndroidNotificationWithUpdateError() {

        val intent = Intent(this@AppStatusService, NotificationCenterBroadcastReceiver::class.java)
        // The Retry action sends a broadcast to NotificationCenterBroadcastReceiver.
        val pendingIntent: PendingIntent = PendingIntent.getBroadcast(this@AppStatusService, 0, intent, 0)

        val builder = NotificationCompat.Builder(this@AppStatusService, notificationChannelId)
            .setSmallIcon(R.drawable.ic_kassa_gray)
            .setContentTitle("Ошибка при обновлении справочников Subtotal")
            .setContentText("Попробуйте обновить ещё раз")
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setAutoCancel(false)
            .setOngoing(false)
            .addAction(R.drawable.ic_repeat_black_24dp, "Повторить", pendingIntent)

        val notificationManager = NotificationManagerCompat.from(this)
        // Passing false with zero values removes any progress bar left by the updating
        // notification under the same id.
        builder.setProgress(0, 0, false)
        notificationManager.notify(notificationId, builder.build())
    }

    /**
     * Скрыть в статус бар Android уведомление об обновлении справочников.
     */
    private fun hideAndroidNotificationUpdateStatus() {
        // Cancels the shared id, which removes whichever of the two notifications is shown.
        with(applicationContext.getSystemService(NOTIFICATION_SERVICE) as NotificationManager) {
            cancel(notificationId)
        }
    }

    /**
     * Отобразить статус обновления справочников.
     */
    private fun handleUpdateReferencesStatus() {
        // Reads lastStatus, so it must run after updateStatus has stored the new response.
        when(lastStatus.getUpdateStatus()) {
            // Статус: Обновление справочников
            AppStatusUpdateReferenceTypes.UPDATE -> {
                showAndroidNotificationWithUpdatingStatus()
            }
            // Статус: Ошибка при обновлении справочников
            AppStatusUpdateReferenceTypes.ERROR_UPDATE -> {
                showAndroidNotificationWithUpdateError()
                cashboxNotificationManager.push(cashboxNotificationTarget, cashboxNotificationIdStatusLoadError)
            }
            // Статус: Подгружали и закончили обновлять
            AppStatusUpdateReferenceTypes.SUCCESSFUL_UPDATE -> {
                hideAndroidNotificationUpdateStatus()
                cashboxNotificationManager.clear(cashboxNotificationTarget, cashboxNotificationIdStatusLoadError)
                // For example, a successful update with 3 events still not uploaded pushes id 2.
                // With 0, the target-only clear call is made instead.
                if(lastStatus.notUploadedEvents != 0) {
                    cashboxNotificationManager.push(cashboxNotificationTarget, cashboxNotificationIdNotUploadedEvents)
                } else {
                    cashboxNotificationManager.clear(cashboxNotificationTarget)
                }
            }
            /** остальные = Не показываем */
            else -> hideAndroidNotificationUpdateStatus()
        }
    }

    /**
     * Получить статус приложения и сервисов
     */
    private fun makeStatusRequest() : Job = launch {
        // The when handles both the Failure and Success results that makeRequest returns.
        when(val result = makeRequest {
            AppAPI.getInstance().status.get()
        }) {
            is NetworkResult.Failure -> {
                hideAndroidNotificationUpdateStatus()
                broadcastStatusCRM(false)
                // Sending null lets a waiting nextStatus count this poll as a failed attempt.
                rendezvousChannel.trySend(null)
            }
            is NetworkResult.Success -> {
                updateStatus(result.value)
                // Must follow updateStatus, because the handler reads lastStatus rather than the
                // response.
                handleUpdateReferencesStatus()
                broadcastStatusCRM(true)
                rendezvousChannel.trySend(result.value)
            }
        }
    }

    private fun updateStatus(status: AppStatusResponse) {
        lastStatus = status
        // postValue is used because this runs on an IO thread. Observers get the value on the main
        // thread, and only the latest of quick successive posts.
        appStatusMutable.postValue(status)
    }

    private fun broadcastStatusCRM(connected: Boolean) {
        // The same action name is sent for both outcomes; receivers read the boolean "connected"
        // extra to tell them apart.
        val intent = Intent(EVENT_CRM_DISCONNECTED)
        intent.putExtra("connected", connected)
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
    }

    /**
     * Ожидаем наш статус в количестве ${maxAttempts}  попыток
     */
    suspend fun nextStatus(maxAttempts: Int = 5): AppStatusResponse? {
        // Each attempt suspends until the poller hands over the next status, and failed polls
        // count as attempts. With the default of 5 and every poll failing, it returns null after
        // five polls, roughly 20 seconds at the 4000 ms interval.
        repeat(maxAttempts) {
            val status = rendezvousChannel.receive()
            if(status != null) {
                return status
            }
        }
        return null
    }
}
