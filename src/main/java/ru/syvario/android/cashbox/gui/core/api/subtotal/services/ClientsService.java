/*
 * Retrofit interface for client records under an owner-specific path prefix, which each call puts
 * into its URL. It fetches the next client code as a raw body, lists clients page by page with
 * filters, and posts a new client, getting back an id.
 */
package ru.syvario.android.cashbox.gui.core.api.subtotal.services;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import ru.syvario.android.cashbox.gui.core.api.subtotal.requests.CreateClientRequest;
import ru.syvario.android.cashbox.gui.core.api.subtotal.responses.ClientsResponse;
import ru.syvario.android.cashbox.gui.core.api.subtotal.responses.IdResponse;

public interface ClientsService {

    @GET("{owner_prefix}/partner_next_code.php")
    Call<ResponseBody> getClientCode(@Path("owner_prefix") String prefix);

    /**
     * with_debts=1 is always sent as part of the path. Retrofit leaves out any query parameter
     * passed as null, so each filter and paging value is optional.
     */
    @GET("{owner_prefix}/data/clients.php?with_debts=1")
    Call<ClientsResponse> list(@Path("owner_prefix") String prefix, @Query("page_num") Integer pageNumber, @Query("page_size") Integer pageSize, @Query("type") Integer type, @Query("search") String search);

    @POST("{owner_prefix}/partner/editnull.php")
    Call<IdResponse> createClient(@Path("owner_prefix") String prefix, @Body CreateClientRequest data);
}
