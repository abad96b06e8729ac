package ru.syvario.android.cashbox.gui.broadcasts

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import ru.syvario.android.cashbox.gui.core.api.app.AppAPI
import ru.syvario.android.cashbox.gui.core.helpers.network.makeRequest

/**
 * Receives the "Повторить" action of the reference-update error notification and asks the app to
 * update the references again. AppStatusService then shows the progress or the error anew.
 */
class NotificationCenterBroadcastReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // The request outlives onReceive, so the broadcast is kept open until it ends.
        val pendingResult = goAsync()
        CoroutineScope(Dispatchers.IO).launch {
            makeRequest { AppAPI.getInstance().status.forceUpdateReferencesSuspend() }
            pendingResult.finish()
        }
    }
}
