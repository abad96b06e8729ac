/*
 * Declares the card payment API. The three annotated methods are Retrofit suspend calls under
 * /api/paycard. The unannotated methods (connect, disconnect, state flow, cancelling card reading
 * and closing the shift) have no HTTP mapping, so an implementing class must supply them. connect
 * takes an Android Context and reports service status as a flow.
 */
package ru.syvario.android.cashbox.gui.core.api.app.services

import android.content.Context

import kotlinx.coroutines.flow.Flow

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

import ru.syvario.android.cashbox.drivers.DriverHelpers
import ru.syvario.android.cashbox.gui.core.api.app.requests.AcquiringPaymentCancelRequest
import ru.syvario.android.cashbox.gui.core.api.app.requests.AcquiringPaymentRequest
import ru.syvario.android.cashbox.gui.core.api.app.responses.AcquiringPaymentResponse
import ru.syvario.android.cashbox.gui.core.api.app.responses.AcquiringStatusResponse

interface AcquiringService {
    @GET("/api/paycard/")
    suspend fun getStatus(): AcquiringStatusResponse

    @POST("/api/paycard/pay")
    suspend fun makePayment(@Body body: AcquiringPaymentRequest): AcquiringPaymentResponse

    /**
     * Returns Unit, so any response body is not parsed.
     */
    @POST("/api/paycard/cancel")
    suspend fun cancelTransaction(@Body body: AcquiringPaymentCancelRequest)

    suspend fun connect(context: Context): Flow<DriverHelpers.ServiceStatus>

    suspend fun disconnect()

    suspend fun getStateFlow(): Flow<Pair<Int, String>>

    suspend fun cancelCardReading()

    suspend fun closeShift()
}
