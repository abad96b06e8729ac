/*
 * Passes interactor results to the MainActivity view and gathers diagnostic data to report. Scale
 * online state and the scale enabled flag reach the view through listener callbacks. Environment
 * requests repeat until a shift other than the stored one arrives, and that environment is then
 * saved. sendServiceInfo binds to AppStatusService, reads its next status, fetches printer status,
 * builds a version string and hands all of it, with owner and POS ids, to the interactor. View
 * calls use safe calls, so results that arrive while no view is attached are dropped.
 */
package ru.syvario.android.cashbox.gui

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import ru.syvario.android.cashbox.gui.core.SharedPreferencesHelper
import ru.syvario.android.cashbox.gui.core.api.app.AppAPI
import ru.syvario.android.cashbox.gui.core.api.app.responses.PrinterStatusResponse
import ru.syvario.android.cashbox.gui.core.entities.POSEnv
import ru.syvario.android.cashbox.gui.core.helpers.network.NetworkResult
import ru.syvario.android.cashbox.gui.core.helpers.network.makeRequest
import ru.syvario.android.cashbox.gui.services.AppStatusService

/**
 * The presenter is used as a coroutine scope itself in sendServiceInfo.
 */
class MainActivityPresenter(
    val preferencesHelper: SharedPreferencesHelper,
    val interactor: MainActivityInteractor
) : CoroutineContract.Presenter<MainActivity>() {

    fun getScaleInfo() {
        interactor.getScaleInfo(object : MainActivityContract.GetScaleInfoListener {
            override fun onGetScaleOnline(isOnline: Boolean) {
                view?.setScaleOnline(isOnline)
            }
        })
    }

    fun getScaleSettings() {
        interactor.getScaleSettings(object : MainActivityContract.GetScaleSettingsListener {
            override fun onGetScaleEnabled(isEnabled: Boolean) {
                view?.setScaleEnabled(isEnabled)
            }
        })
    }

    fun getNewEnv() {
        // The current POS id is read at call time, so each request uses the value stored at that
        // moment.
        interactor.getNewEnv(preferencesHelper.getOwnerID(), preferencesHelper.currentPosId, object : MainActivityContract.OnGetNewEnvListener {
            override fun onGetNewEnvSuccess(env: POSEnv) {
                // Same shift as the current one: request the environment again
                if (env.shift.id == preferencesHelper.currentShiftID) {
                    // Passing this reuses the same listener, so requests keep repeating with no
                    // count kept here until a different shift id, a failure or the exceeded
                    // callback arrives.
                    interactor.getNewEnv(preferencesHelper.getOwnerID(), preferencesHelper.currentPosId, this)
                } else {
                    preferencesHelper.saveENV(env)
                }
            }
            // Failure and the exceeded case do nothing, leaving the stored environment unchanged.
            override fun onGetNewEnvFailure() {

            }
            override fun onGetNewEnvExceeded() {

            }
        })
    }

    fun setSellerName(name: String) {
        interactor.setSellerName(name)

    }

    /**
     * The returned Job belongs to the Main scope created here; the real work is launched in the
     * presenter's scope, so it is not a child of that Job.
     */
    fun sendServiceInfo() = CoroutineScope(Dispatchers.Main).launch {

        this@MainActivityPresenter.launch {
            // With no attached view nothing is bound, requested or sent.
            val appContext = view?.applicationContext ?: return@launch

            // Get AppStatusService
            val (appStatusService, appStatusConnection) = suspendCoroutine<Pair<IBinder, ServiceConnection>> { continuation ->
                appContext.bindService(
                    Intent(appContext, AppStatusService::class.java),
                    object : ServiceConnection {
                        override fun onServiceConnected(
                            name: ComponentName,
                            service: IBinder
                        ) {
                            // The coroutine stays suspended until this callback runs; the
                            // connection is returned as well because it is needed to unbind.
                            continuation.resume(Pair(service, this))
                        }

                        override fun onServiceDisconnected(name: ComponentName) {}
                    },
                    Context.BIND_AUTO_CREATE
                )
            }

            // Get Service Info
            val appStatus = (appStatusService as AppStatusService.AppStatusBinder).service.nextStatus()
            // When nextStatus returns null, the service stays bound and a null status is still
            // sent.
            appStatus?.let {
                // Unbind service if a status was received
                appContext.unbindService(appStatusConnection)
            }

            // Get Printer Status
            val printerStatus: PrinterStatusResponse? = when (val result = makeRequest {
                // A network failure becomes a null printer status instead of stopping the report.
                AppAPI.instance.crm.printerStatus()
            }) {
                is NetworkResult.Failure -> null
                is NetworkResult.Success -> result.value
            }

            // Get App version
            val versionName = appContext.packageManager.getPackageInfo(appContext.packageName, 0).versionName +
                    " (${appContext.packageManager.getPackageInfo(appContext.packageName, 0).versionCode})"

            // Send Service Info
            interactor.sendServiceInfo(
                ownerID = preferencesHelper.getLongOwnerId(),
                posID = preferencesHelper.currentPosId,
                appVersion = versionName,
                appStatus = appStatus,
                printerStatus = printerStatus
            )
        }

    }

}
