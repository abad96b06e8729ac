/*
 * Sends the given PIN under the password key of a login body.
 */
package ru.syvario.android.cashbox.gui.core.api.subtotal.requests;

import com.squareup.moshi.Json;

public class LightLoginRequest {
    @Json(name = "password")
    private String pin;

    public LightLoginRequest(String pin) {
        this.pin = pin;
    }

}
