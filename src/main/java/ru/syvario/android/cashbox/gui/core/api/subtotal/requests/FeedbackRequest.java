/*
 * Assembles a feedback message with consult always set to true. The caller supplies the contact
 * string and the message. The sender's name and email come from the user info, and the owner id
 * from the owner info, both held in the environment returned by SharedPreferencesHelper.
 */
package ru.syvario.android.cashbox.gui.core.api.subtotal.requests;

import com.squareup.moshi.Json;

import ru.syvario.android.cashbox.gui.core.SharedPreferencesHelper;

public class FeedbackRequest {

    @Json(name = "name")
    private String name;

    /**
     * Whatever contact string the caller passes is sent under the phone key.
     */
    @Json(name = "phone")
    private String contact;

    @Json(name = "email")
    private String email;

    @Json(name = "owner_id")
    private Long ownerId;

    @Json(name = "message")
    private String message;

    @Json(name = "consult")
    private Boolean consult;

    public FeedbackRequest(String contact, String message, SharedPreferencesHelper prefs){
        this.contact = contact;
        this.consult = true;
        this.message = message;
        // getENV() is called once for each field. Its userInfo and ownerInfo must be non-null, or
        // construction throws.
        this.email = prefs.getENV().userInfo.email;
        this.name = prefs.getENV().userInfo.fio;
        this.ownerId = prefs.getENV().ownerInfo.id;
    }

}
