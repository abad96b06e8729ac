/*
 * Retrofit interface that posts a new inventory document as JSON under the given client path
 * prefix and returns the raw response body without parsing it.
 */
package ru.syvario.android.cashbox.gui.core.api.subtotal.services;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;

import ru.syvario.android.cashbox.gui.core.api.subtotal.requests.InventoryCreateRequest;

public interface InventoryService {

    @POST("{client}/store/inventoryeditnull.php")
    @Headers("Content-Type: application/json")
    Call<ResponseBody> create(@Path("client") String client, @Body InventoryCreateRequest data);

}
