/*
 * Gathers the shift screen's data and actions behind one interactor. Status, operations and the
 * list of open shifts are fetched here with enqueued Retrofit calls. Those calls use owner and
 * shift IDs read from shared preferences, return at once and answer later through their listeners.
 * Closing and opening shifts, env requests and the acquiring close go to the single
 * CloseShiftInteractor. CRM status goes to a StatusInteractor, and the light logout to a
 * SettingsInteractor.
 */
package ru.syvario.android.cashbox.gui.views.shift

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import ru.syvario.android.cashbox.gui.core.SharedPreferencesHelper
import ru.syvario.android.cashbox.gui.core.api.app.AppAPI
import ru.syvario.android.cashbox.gui.core.api.subtotal.SubtotalAPI
import ru.syvario.android.cashbox.gui.core.api.subtotal.responses.OpenShiftResponse
import ru.syvario.android.cashbox.gui.core.api.subtotal.responses.POS
import ru.syvario.android.cashbox.gui.core.api.subtotal.responses.ShiftResponse
import ru.syvario.android.cashbox.gui.core.api.subtotal.responses.ShiftStatusResponse
import ru.syvario.android.cashbox.gui.core.api.subtotal.responses.Shop
import ru.syvario.android.cashbox.gui.core.entities.Money
import ru.syvario.android.cashbox.gui.core.helpers.network.NetworkResult
import ru.syvario.android.cashbox.gui.core.helpers.network.makeRequest
import ru.syvario.android.cashbox.gui.views.cash_in.ExpenseContract
import ru.syvario.android.cashbox.gui.views.settings.SettingsContract
import ru.syvario.android.cashbox.gui.views.settings.SettingsInteractor
import ru.syvario.android.cashbox.gui.views.status.StatusContract
import ru.syvario.android.cashbox.gui.views.status.StatusInteractor

/**
 * Shift status and operations from the Subtotal shift service, the X report through the CRM of
 * the local service; closing goes through one [CloseShiftInteractor], whose env request counter
 * lives as long as this interactor.
 */
class ShiftInteractor(context: Context) : ShiftContract.Interactor {
    private val subtotalAPI = SubtotalAPI.instance
    private val appAPI = AppAPI.instance
    private val preferencesHelper: SharedPreferencesHelper = SharedPreferencesHelper.getInstance()
    /**
     * Created once with this interactor, so any state it holds carries over between closeShift,
     * openShift, getNewEnv and the other calls routed to it.
     */
    private val closeShiftInteractor = CloseShiftInteractor()
    private val statusInteractor = StatusInteractor()
    /**
     * The constructor's context is used only here.
     */
    private val settingsInteractor = SettingsInteractor(context)

    override fun getStatus(listener: ShiftContract.OnGetStatusListener) {
        // The owner and shift IDs are read from preferences on each call, so a changed current
        // shift is picked up the next time.
        subtotalAPI.shift.status(preferencesHelper.ownerID, preferencesHelper.currentShiftID)
            .enqueue(object : Callback<ShiftStatusResponse> {
                override fun onResponse(call: Call<ShiftStatusResponse>, response: Response<ShiftStatusResponse>) {
                    val status = response.body()
                    // A 2xx with a null body goes to the failure callback, just as a transport
                    // error does.
                    if (response.isSuccessful && status != null) listener.onGetShiftStatusSuccess(status)
                    else listener.onGetShiftStatusFailure()
                }

                override fun onFailure(call: Call<ShiftStatusResponse>, t: Throwable) = listener.onGetShiftStatusFailure()
            })
    }

    /**
     * An empty type filter asks for the operations of every finance type, encashments included;
     * a failed request leaves the list as it is.
     */
    override fun getShift(listener: ShiftContract.OnGetFinOperationsListener) {
        subtotalAPI.shift.get(preferencesHelper.ownerID, preferencesHelper.currentShiftID, "", null, null, true)
            .enqueue(object : Callback<ShiftResponse> {
                override fun onResponse(call: Call<ShiftResponse>, response: Response<ShiftResponse>) {
                    // Retrofit gives a null body for non-2xx codes, so only a successful reply
                    // that has operations reaches the listener. In every other case, including a
                    // transport error, the listener is never called.
                    response.body()?.operations?.let { listener.onGetFinOperationsSuccess(it) }
                }

                override fun onFailure(call: Call<ShiftResponse>, t: Throwable) {}
            })
    }

    override fun closeShift(isEnabledAutoCollection: Boolean, remainsCash: Money, remainsCRMCash: Money, listener: CloseShiftInteractor.OnCloseShiftListener, cashListener: ExpenseContract.OnPrintInvoiceListener) =
        closeShiftInteractor.closeShift(isEnabledAutoCollection, remainsCash, remainsCRMCash, listener, cashListener)

    override fun xReport() {
        // A new IO-dispatcher scope is made on each call and no Job is kept. The NetworkResult
        // from makeRequest is discarded, so the caller learns nothing of the outcome.
        CoroutineScope(Dispatchers.IO).launch { makeRequest { appAPI.crm.xReport() } }
    }

    override fun getOpenShifts(shop: Shop, pos: POS, listener: ShiftContract.OnGetOpenShiftsListener) {
        // Only the owner ID is sent. shop and pos are passed unchanged to onGetOpenShiftsSuccess
        // along with the list.
        subtotalAPI.shift.openList(preferencesHelper.ownerID)
            .enqueue(object : Callback<List<OpenShiftResponse>> {
                override fun onResponse(call: Call<List<OpenShiftResponse>>, response: Response<List<OpenShiftResponse>>) {
                    val openShifts = response.body()
                    if (response.isSuccessful && openShifts != null) listener.onGetOpenShiftsSuccess(shop, pos, openShifts)
                    else listener.onGetOpenShiftsFailure()
                }

                override fun onFailure(call: Call<List<OpenShiftResponse>>, t: Throwable) = listener.onGetOpenShiftsFailure()
            })
    }

    override fun closeMultipleSubtotalShifts(pairs: List<Pair<Long, Long>>, listener: CloseShiftInteractor.OnCloseShiftsListener) =
        closeShiftInteractor.closeMultipleSubtotalShifts(pairs, listener)

    override fun closeSubtotalShift(isEnabledAutoCollection: Boolean, remainsCash: Money, posId: Long, sId: Long, listener: CloseShiftInteractor.OnCloseShiftListener) =
        closeShiftInteractor.closeSubtotalShift(isEnabledAutoCollection, remainsCash, posId, sId, listener)

    override fun logoutLight(ownerId: String, listener: SettingsContract.OnLogoutLightListener) =
        settingsInteractor.logoutLight(ownerId, listener)

    /**
     * Unlike the callback methods here, this one suspends and returns the NetworkResult directly
     * to the caller.
     */
    override suspend fun closeAcquiringShift(): NetworkResult<Unit> = closeShiftInteractor.closeAcquiringShift()

    override fun getCRMStatus(listener: StatusContract.OnGetCRMListener) {
        statusInteractor.getCRMStatus(listener)
    }

    override fun openShift(listener: CloseShiftInteractor.OnOpenShiftListener) = closeShiftInteractor.openShift(listener)

    override fun getNewEnv(ownerID: String, posID: Long?, listener: CloseShiftInteractor.OnGetNewEnvListener) =
        closeShiftInteractor.getNewEnv(ownerID, posID, listener)
}
