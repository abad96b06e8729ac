/*
 * Keeps the acquiring settings stored in shared preferences in step with AcquiringViewModel and
 * with the acquiring service connection. init must run first: it assigns viewModel, pushes the
 * stored model into it, registers LiveData observers, then connects using the stored settings. A
 * user change to enabled or type disconnects, saves the new value and reconnects. Status from the
 * connection flow drives acquiringConnected, and a connected state starts collecting device state
 * text. Connection coroutines are launched under one supervisor job, so each new connection
 * cancels the previous connection's collectors.
 */
package ru.syvario.android.cashbox.gui.repositories

import android.content.Context
import android.util.Log
import androidx.annotation.VisibleForTesting
import androidx.lifecycle.LifecycleOwner
import com.squareup.moshi.JsonClass
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import ru.syvario.android.cashbox.drivers.DriverHelpers
import ru.syvario.android.cashbox.gui.core.SharedPreferencesHelper
import ru.syvario.android.cashbox.gui.core.api.app.AppAPI
import ru.syvario.android.cashbox.gui.core.api.app.entities.AcquiringType
import ru.syvario.android.cashbox.gui.core.helpers.network.NetworkResult
import ru.syvario.android.cashbox.gui.core.helpers.network.makeRequest
import ru.syvario.android.cashbox.gui.view_models.AcquiringViewModel
import ru.syvario.android.cashbox.gui.views.settings.acquiring.AcquiringConnectionManager

object AcquiringSettingsRepository {

    /**
     * Moshi generates a JSON adapter for this class, so it can be stored as serialized text.
     */
    @JsonClass(generateAdapter = true)
    data class Model(
        val acquiringEnabled: Boolean = false,
        val acquiringSelectedType: AcquiringType = AcquiringType.NOT_SPECIFIED
    )

    /**
     * cancelChildren stops the children but leaves this job active, so it can be reused for every
     * connection; as a supervisor, one failing child does not cancel its siblings.
     */
    private val currentConnectionJob: CompletableJob = SupervisorJob()

    /**
     * Holds the latest device-state collector so onServiceDisconnected can cancel it.
     */
    private var deviceStatusJob: Job? = null

    private val sharedPreferencesHelper: SharedPreferencesHelper
        get() = SharedPreferencesHelper.getInstance()

    private val connectionManager
        get() = AcquiringConnectionManager

    private val scope: CoroutineScope get() = connectionManager.scope

    lateinit var viewModel: AcquiringViewModel

    fun init(lifecycleOwner: LifecycleOwner, context: Context) {
        viewModel = AcquiringViewModel

        // The view model is seeded before the observers exist; when LiveData delivers this current
        // value, it equals the stored model, so no reconnect is triggered.
        loadModel().let { model ->
            viewModel.setAcquiringEnabled(model.acquiringEnabled)
            viewModel.setAcquiringType(model.acquiringSelectedType)
        }

        registerObservers(lifecycleOwner, context)

        connectBySettings(context)
    }

    // --------
    // Handlers
    // --------

    @VisibleForTesting
    internal fun connectBySettings(context: Context) {
        // Before the new status flow is observed, the old collectors are cancelled, so only one
        // flow updates acquiringConnected.
        connectionManager.connectBySettings(context) { serviceConnectionFlow ->
            currentConnectionJob.cancelChildren()
            registerServiceConnectionObserver(serviceConnectionFlow)
        }
    }

    private fun registerObservers(lifecycleOwner: LifecycleOwner, context: Context) {
        // A true flag means a change may proceed; compareAndSet claims it, and the flag returns to
        // true only inside the disconnect callback, after saving and reconnecting. A second change
        // arriving in between finds false, and the view model is reverted to the stored value.
        val acquiringEnabledChangeBlocked = AtomicBoolean(true)
        val acquiringTypeChangeBlocked = AtomicBoolean(true)

        viewModel.acquiringEnabled.observe(lifecycleOwner) { isEnabled ->
            val settingsModel = loadModel()
            val oldValue = settingsModel.acquiringEnabled

            // Equal values are ignored; this also absorbs the echo caused by reverting the view
            // model.
            if (oldValue != isEnabled) {
                if (!acquiringEnabledChangeBlocked.compareAndSet(true, false)) {
                    // Сброс к корректному значению
                    viewModel.setAcquiringEnabled(oldValue)
                } else {
                    connectionManager.disconnect {
                        // The model is reloaded inside the callback, so a value saved meanwhile by
                        // the type observer is not overwritten by a stale copy.
                        saveModel(loadModel().copy(acquiringEnabled = isEnabled))
                        connectBySettings(context)
                        acquiringEnabledChangeBlocked.set(true)
                    }
                }
            }
        }

        viewModel.acquiringType.observe(lifecycleOwner) { driverType ->
            val settingsModel = loadModel()
            val oldDriverType = settingsModel.acquiringSelectedType

            if (oldDriverType != driverType) {
                if (!acquiringTypeChangeBlocked.compareAndSet(true, false)) {
                    // Сброс к корректному значению
                    viewModel.setAcquiringType(oldDriverType)
                } else {
                    connectionManager.disconnect {
                        saveModel(loadModel().copy(acquiringSelectedType = driverType))
                        connectBySettings(context)
                        acquiringTypeChangeBlocked.set(true)
                    }
                }
            }
        }

        // true starts device-state collection; false cancels it.
        viewModel.acquiringConnected.observe(lifecycleOwner) { connected ->
            if (connected) {
                onServiceConnected()
            } else {
                onServiceDisconnected()
            }
        }
    }

    /**
     * Each status maps to a boolean: CONNECTED gives true, and any other status gives false.
     */
    internal fun registerServiceConnectionObserver(serviceConnectionFlow: Flow<DriverHelpers.ServiceStatus>) =
        scope.launch(currentConnectionJob) {
            serviceConnectionFlow.collect { status ->
                viewModel.setAcquiringConnected(status == DriverHelpers.ServiceStatus.CONNECTED)
            }
        }

    @VisibleForTesting
    internal fun onServiceConnected() {
        // The launched job is kept so a later disconnect can cancel it.
        deviceStatusJob = observeInternalDeviceStatus()
    }

    @VisibleForTesting
    internal fun onServiceDisconnected() {
        // Cancels the device-state collection started on connect.
        deviceStatusJob?.cancel()
    }

    private fun observeInternalDeviceStatus() = scope.launch(currentConnectionJob) {
        // On failure the coroutine logs and ends. On success it collects the state flow until
        // cancelled by a disconnect or a new connection.
        when (val result = makeRequest { AppAPI.instance.acquiring.getStateFlow() }) {
            is NetworkResult.Failure -> {
                Log.w(this::class.simpleName, "Unable to get state flow from acquiring service", result.t)
            }
            is NetworkResult.Success -> {
                // Only the second component is used, and blank statuses are skipped, so the last
                // shown status stays visible.
                result.value.collect { (_, status) ->
                    if (status.isNotBlank()) {
                        viewModel.setAcquiringStatus("Сотояние эквайринга:\n$status")
                    }
                }
            }
        }
    }

    @VisibleForTesting
    internal fun saveModel(model: Model) {
        // Persistence goes through the helper's property; loadModel reads it back, so the
        // observers always compare against the stored value.
        sharedPreferencesHelper.acquiringSettingsModel = model
    }

    @VisibleForTesting
    fun loadModel(): Model {
        return sharedPreferencesHelper.acquiringSettingsModel
    }
}
