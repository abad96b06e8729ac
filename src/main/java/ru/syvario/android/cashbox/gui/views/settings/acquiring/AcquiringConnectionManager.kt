/*
 * Connects to and disconnects from the acquiring service in the background, on a single shared
 * scope that runs on the default dispatcher. A connection is tried only when the saved acquiring
 * settings are enabled and name a specific acquiring type. On success the caller receives a flow
 * of service statuses, while a failure is only logged. Disconnect runs its follow-up action
 * whether the request succeeds or fails.
 */
package ru.syvario.android.cashbox.gui.views.settings.acquiring

import android.content.Context
import android.util.Log

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

import ru.syvario.android.cashbox.drivers.DriverHelpers
import ru.syvario.android.cashbox.gui.core.api.app.AppAPI
import ru.syvario.android.cashbox.gui.core.api.app.entities.AcquiringType
import ru.syvario.android.cashbox.gui.core.helpers.network.NetworkResult
import ru.syvario.android.cashbox.gui.core.helpers.network.makeRequest
import ru.syvario.android.cashbox.gui.repositories.AcquiringSettingsRepository

object AcquiringConnectionManager {

    /**
     * SupervisorJob keeps one failed launch from cancelling the scope, so later connects and
     * disconnects can still run.
     */
    val scope = CoroutineScope(Dispatchers.Default + SupervisorJob())

    fun connectBySettings(context: Context, successAction: (Flow<DriverHelpers.ServiceStatus>) -> Unit) {
        val model = AcquiringSettingsRepository.loadModel()
        if (model.acquiringEnabled && model.acquiringSelectedType != AcquiringType.NOT_SPECIFIED) {
            connectToDevice(context, successAction)
        }
    }

    /**
     * This returns the launched job so callers can wait for it or cancel it, and actionAfter runs
     * on the default dispatcher rather than the caller's thread.
     */
    fun disconnect(actionAfter: () -> Unit): Job {
        return scope.launch {
            when (val result = makeRequest { AppAPI.getInstance().acquiring.disconnect() }) {
                is NetworkResult.Success -> {
                    actionAfter()
                }
                is NetworkResult.Failure -> {
                    Log.w(this::class.simpleName, "Unable to disconnect from acquiring service", result.t)
                    actionAfter()
                }
                else -> {
                }
            }
        }
    }

    private fun connectToDevice(context: Context, successAction: (Flow<DriverHelpers.ServiceStatus>) -> Unit): Job {
        return scope.launch {
            // The application context is used instead of the given one, so the request does not
            // hold on to a short-lived context such as an activity.
            val applicationContext = context.applicationContext
            when (val result = makeRequest { AppAPI.getInstance().acquiring.connect(applicationContext) }) {
                is NetworkResult.Failure -> {
                    Log.w(this::class.simpleName, "Unable to connect to acquiring service", result.t)
                }
                is NetworkResult.Success -> {
                    successAction(result.value)
                }
                else -> {
                }
            }
        }
    }
}
