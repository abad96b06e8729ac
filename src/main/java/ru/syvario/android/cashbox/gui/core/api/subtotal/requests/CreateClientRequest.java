/*
 * Packs a partner creation form into a request body. The form's contacts list and discounts array
 * are copied into their own keys, contacts and discounts, which sit beside the partner object.
 */
package ru.syvario.android.cashbox.gui.core.api.subtotal.requests;

import com.squareup.moshi.Json;

import java.util.List;

import ru.syvario.android.cashbox.gui.core.PartnerCreateForm;
import ru.syvario.android.cashbox.gui.core.entities.Discount;

public class CreateClientRequest {
    @Json(name = "partner")
    private PartnerCreateForm partnerCreateForm;

    @Json(name = "contacts")
    private List<PartnerCreateForm.Contacts> contacts;

    @Json(name = "discounts")
    private Discount[] discounts;

    public CreateClientRequest(PartnerCreateForm partnerCreateForm) {
        this.partnerCreateForm = partnerCreateForm;
        // Only references are copied, so later changes to the form's list or array show up in this
        // request.
        this.contacts = partnerCreateForm.contacts;
        this.discounts = partnerCreateForm.discounts;
    }
}
