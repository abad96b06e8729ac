package ru.syvario.android.cashbox.gui.core.api.subtotal.services;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

import ru.syvario.android.cashbox.gui.core.api.app.requests.AcquiringPaymentCancelRequest;
import ru.syvario.android.cashbox.gui.core.api.app.requests.AcquiringPaymentRequest;
import ru.syvario.android.cashbox.gui.core.api.app.responses.AcquiringPaymentResponse;
import ru.syvario.android.cashbox.gui.core.api.app.responses.AcquiringStatusResponse;

/**
 * The paths start with "/", so Retrofit resolves them against the host root and drops any path in
 * the base URL.
 */
public interface PaycardService {

    /**
     * Получить базовую информацию по эквайрингу
     * @return AcquiringStatusResponse
     */
    @GET("/api/paycard/")
    Call<AcquiringStatusResponse> get();

    /**
     * Произвести оплату чека по карте
     * @param data AcquiringPaymentRequest
     * @return AcquiringPaymentResponse
     */
    @POST("/api/paycard/pay")
    Call<AcquiringPaymentResponse> payment(@Body AcquiringPaymentRequest data);

    /**
     * Отменить оплату чека по карте
     * @param data AcquiringPaymentCancelRequest
     * @return ResponseBody
     */
    @POST("/api/paycard/cancel")
    Call<ResponseBody> cancel(@Body AcquiringPaymentCancelRequest data);

}
