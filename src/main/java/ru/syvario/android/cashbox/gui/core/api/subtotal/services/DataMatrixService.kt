/*
 * Declares two suspend Retrofit calls that post a DataMatrixRequest to check either a sale or a
 * return for an owner id.
 */
package ru.syvario.android.cashbox.gui.core.api.subtotal.services

import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path
import ru.syvario.android.cashbox.gui.core.api.subtotal.requests.DataMatrixRequest

interface DataMatrixService {
    /**
     * With no return type, the response body is discarded, and only a non-2xx status surfaces, as
     * a thrown exception.
     */
    @POST("id{owner_prefix}/webapi/services/datamatrix/api/v1/outcome/check")
    suspend fun checkDataMatrixSale(
        @Path("owner_prefix") ownerPrefix: Long,
        @Body dataMatrixRequest: DataMatrixRequest
    )

    @POST("id{owner_prefix}/webapi/services/datamatrix/api/v1/return/check")
    suspend fun checkDataMatrixReturn(
        @Path("owner_prefix") ownerPrefix: Long,
        @Body dataMatrixRequest: DataMatrixRequest
    )
}
