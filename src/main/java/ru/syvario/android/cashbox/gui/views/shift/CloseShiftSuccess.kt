/*
 * After a shift closes, binds to AppStatusService to learn how many events are not yet uploaded,
 * then always finishes through completeSave, which closes the progress dialog, unbinds the
 * service, optionally shows a note for five seconds and runs the redirect action. An unknown count
 * shows the not-uploaded note, and zero finishes with no note. A positive count shows a waiting
 * dialog and waits up to two minutes, and the result picks the success or error alert. The
 * connection from binding reaches completeSave on every path, so it is always unbound.
 */
package ru.syvario.android.cashbox.gui.views.shift

import android.app.Dialog
import android.content.ComponentName
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import java.util.concurrent.CancellationException
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout
import ru.syvario.android.cashbox.gui.R
import ru.syvario.android.cashbox.gui.services.AppStatusService
import ru.syvario.android.cashbox.gui.utils.showNote

internal suspend fun ShiftFragment.closeShiftSuccess(presenter: ShiftPresenter) {
    // The dialog factory receives the redirect action so that cancelling the note can run it;
    // passing null skips the note and the five-second delay.
    val completeSave: suspend (ServiceConnection, ((() -> Unit) -> Dialog?)?) -> Unit = {
        connection, dialog ->

        presenter.view?.let { view ->
            view.launch {
                (view as ShiftFragment).closeProgressDialog()
            }
        }

        try {
            // Unbinding errors are swallowed so that the redirect still runs.
            this.context?.unbindService(connection)
        } catch (e: Exception) {

        }

        val redirectAction = redirectAction(this)
        val instance: Ref.ObjectRef<Dialog?> = Ref.ObjectRef()

        if (null != dialog) {
            presenter.view?.launch {
                showDialogAfterRedirect(this@closeShiftSuccess, instance, dialog, redirectAction)
            }

            // Keep the note on screen for a while before redirecting
            delay(5000)
        }

        instance.element?.dismiss()
        redirectAction()
    }

    val notUploadedTransactions: (() -> Unit) -> Dialog? = { action ->
        this.showNote(
            R.string.close_shift_error_alert_1,
            onCancelListener = DialogInterface.OnCancelListener {
                action()
            }
        )
    }

    val context: Context = this.requireContext()
    // Suspends until onServiceConnected delivers the binder, and also returns the connection
    // object itself so completeSave can unbind it.
    val (binder, serviceConnection) = suspendCoroutine<Pair<IBinder, ServiceConnection>> { continuation ->
        context.bindService(Intent(context, AppStatusService::class.java), object : ServiceConnection {
            override fun onServiceConnected(name: ComponentName, binder: IBinder) {
                continuation.resume(binder to this)
            }

            override fun onServiceDisconnected(name: ComponentName) {
            }
        }, Context.BIND_AUTO_CREATE)
    }
    val appStatusService = binder as AppStatusService.AppStatusBinder

    val notUploadedEvents = appStatusService.service.nextStatus()?.notUploadedEvents

    // A null status or count is treated as unknown, so the not-uploaded warning is shown.
    if (null == notUploadedEvents) {
        completeSave(serviceConnection, notUploadedTransactions)
        return
    }

    if (notUploadedEvents == 0) {
        completeSave(serviceConnection, null)
        return
    }

    val waitTimeMinutes = 2L

    presenter.view?.let { view ->
        view.launch {
            val fragment = view as ShiftFragment
            fragment.closeProgressDialog()
            val message = fragment.getString(
                R.string.close_shift_waiting_alert,
                notUploadedEvents,
                waitTimeMinutes
            )
            fragment.showProgressDialog("Закрытие смены", message)
        }
    }

    try {
        // Two minutes gives 60 * 2 * 1000 = 120000 ms.
        withTimeout(60 * waitTimeMinutes * 1000) {
            waitForUploadedEvents(appStatusService)
        }

        completeSave(serviceConnection, { action -> showCloseShiftSuccessAlert(this, action) })
    } catch (e: CancellationException) {
        // withTimeout signals expiry with TimeoutCancellationException, a CancellationException,
        // so a timeout lands here and shows the error alert.
        completeSave(serviceConnection, { action -> showCloseShiftErrorAlert(this, action) })
    }
}
