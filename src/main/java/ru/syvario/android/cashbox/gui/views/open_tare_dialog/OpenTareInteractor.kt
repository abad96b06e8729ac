/*
 * Submits a request to open tare. The given positions are paired with a document built from the
 * current pos, price and store IDs in shared preferences. The request is sent with the long owner
 * ID through the EGAIS part of the subtotal API. The network result then becomes a success or
 * failure callback on the listener.
 */
package ru.syvario.android.cashbox.gui.views.open_tare_dialog

import ru.syvario.android.cashbox.gui.core.SharedPreferencesHelper
import ru.syvario.android.cashbox.gui.core.api.subtotal.SubtotalAPI
import ru.syvario.android.cashbox.gui.core.api.subtotal.requests.EgaisOpenTareDocument
import ru.syvario.android.cashbox.gui.core.api.subtotal.requests.EgaisOpenTarePosition
import ru.syvario.android.cashbox.gui.core.api.subtotal.requests.EgaisOpenTareRequest
import ru.syvario.android.cashbox.gui.core.helpers.network.NetworkResult
import ru.syvario.android.cashbox.gui.core.helpers.network.makeRequest

class OpenTareInteractor : OpenTareContract.Interactor {
    private val subtotalAPI = SubtotalAPI.getInstance()
    private val sharedPreferencesHelper = SharedPreferencesHelper.getInstance()

    override suspend fun openTare(items: List<EgaisOpenTarePosition>, listener: OpenTareContract.OnOpenTareListener) {
        val document = EgaisOpenTareDocument(
                this.sharedPreferencesHelper.currentPosId,
                this.sharedPreferencesHelper.currentPriceID,
                this.sharedPreferencesHelper.currentStoreID
        )
        val request = EgaisOpenTareRequest(items, document)

        val result = makeRequest { subtotalAPI.egais.openTare(this.sharedPreferencesHelper.longOwnerId, request) }
        // Success triggers the success callback, and Failure passes its errorMessage to the
        // failure callback.
        when(result){
            is NetworkResult.Success -> listener.onOpenTareSuccess()
            is NetworkResult.Failure -> listener.onOpenTareFailed(result.errorMessage)
        }
    }
}
