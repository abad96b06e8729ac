/*
 * Wraps a finance operation in a request body that Moshi writes under the keys finop, uid and
 * created_date. The constructor fills in a fresh uid from UIDHelpers and the creation time.
 */
package ru.syvario.android.cashbox.gui.core.api.subtotal.requests;

import com.squareup.moshi.Json;

import java.util.Date;

import ru.syvario.android.cashbox.gui.core.entities.FinanceOperation;
import ru.syvario.android.cashbox.gui.core.helpers.UIDHelpers;

public class CashInRequest {

    @Json(name = "created_date")
    private Long createdDate;

    @Json(name = "uid")
    private String uid;

    @Json(name = "finop")
    private FinanceOperation document;

    public CashInRequest(FinanceOperation finOperation) {
        this.document = finOperation;
        uid = UIDHelpers.getUid();
        setCreatedDate();
    }

    /**
     * Stores milliseconds since the Unix epoch, taken from Date.getTime() at the moment the
     * request is built.
     */
    private void setCreatedDate() {
        Date date = new Date();
        createdDate = date.getTime();
    }
}
