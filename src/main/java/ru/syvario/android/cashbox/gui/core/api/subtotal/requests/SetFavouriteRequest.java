/*
 * Sends a favourite status as the string 1 or 0 under flag. A null status throws when it is
 * unboxed.
 */
package ru.syvario.android.cashbox.gui.core.api.subtotal.requests;

import com.squareup.moshi.Json;

public class SetFavouriteRequest {
    @Json(name = "flag")
    private String flag;

    public SetFavouriteRequest(Boolean status) {
        this.flag = status ? "1": "0";
    }

}
