/*
 * Adapts the AcquiringService interface to the AcquiringSmartSky driver by forwarding each call
 * straight to it. The class keeps no state of its own. Connection status, terminal state updates
 * and payment results all come back as the driver's own flows and response objects. Any needed
 * call order, such as connecting before paying, rests with the driver rather than this class.
 */
package ru.syvario.android.cashbox.gui.core.api.app.services.mspos

import android.content.Context
import kotlinx.coroutines.flow.Flow
import ru.syvario.android.cashbox.drivers.DriverHelpers
import ru.syvario.android.cashbox.drivers.acquiring.mspos.AcquiringSmartSky
import ru.syvario.android.cashbox.gui.core.api.app.requests.AcquiringPaymentCancelRequest
import ru.syvario.android.cashbox.gui.core.api.app.requests.AcquiringPaymentRequest
import ru.syvario.android.cashbox.gui.core.api.app.responses.AcquiringPaymentResponse
import ru.syvario.android.cashbox.gui.core.api.app.responses.AcquiringStatusResponse
import ru.syvario.android.cashbox.gui.core.api.app.services.AcquiringService

class MsposAcquiringServiceImpl : AcquiringService {
    override suspend fun connect(context: Context): Flow<DriverHelpers.ServiceStatus> {
        // The returned flow comes from the driver's init as is, so callers collect it to follow
        // connection status.
        return AcquiringSmartSky.init(context)
    }

    override suspend fun disconnect() {
        AcquiringSmartSky.deInit()
    }

    override suspend fun getStatus(): AcquiringStatusResponse {
        return AcquiringSmartSky.status()
    }

    override suspend fun getStateFlow(): Flow<Pair<Int, String>> {
        return AcquiringSmartSky.registerStateCallback()
    }

    override suspend fun makePayment(body: AcquiringPaymentRequest): AcquiringPaymentResponse {
        // Only amountSum is read from the request.
        return AcquiringSmartSky.payment(body.amountSum)
    }

    override suspend fun cancelCardReading() {
        AcquiringSmartSky.cancelCardReading()
    }

    override suspend fun cancelTransaction(body: AcquiringPaymentCancelRequest) {
        // The request's amount and transactionID are passed to the driver in that order.
        AcquiringSmartSky.cancelTransaction(body.amount, body.transactionID)
    }

    override suspend fun closeShift() {
        AcquiringSmartSky.closeShift()
    }
}
