package ru.syvario.android.cashbox.gui.views.shift

import java.util.concurrent.CancellationException

import ru.syvario.android.cashbox.gui.services.AppStatusService

/** Polls the app status until no events remain to upload; cancels when no status arrives. */
suspend fun waitForUploadedEvents(binder: AppStatusService.AppStatusBinder) {
    while (true) {
        // Null means no further status; throwing CancellationException cancels the caller instead
        // of looping forever.
        val status = binder.service.nextStatus()
            ?: throw CancellationException()

        if (status.notUploadedEvents <= 0) return
    }
}
