/*
 * Builds the body for closing a shift at a point of sale: the pos id, the shift id, a fresh uid,
 * the creation time and an auto_collection block. The constructor always starts with
 * auto-collection disabled. setRemainsEncashments replaces that block with one that is enabled and
 * carries a sum. toggleAutoEncashments flips the flag on whichever block is current, so it never
 * changes or clears the sum.
 */
package ru.syvario.android.cashbox.gui.core.api.subtotal.requests;

import com.squareup.moshi.Json;

import java.util.Date;

import ru.syvario.android.cashbox.gui.core.entities.Money;
import ru.syvario.android.cashbox.gui.core.helpers.UIDHelpers;

public class CloseShiftRequest {
    @Json(name = "created_date")
    private Long createdDate;

    @Json(name = "uid")
    private String uid;

    /**
     * ИД Точки продаж
     */
    @Json(name = "id")
    private Long posID;

    /**
     * ИД Смены
     */
    @Json(name = "sid")
    private Long shiftID;

    @Json(name = "auto_collection")
    private CloseShiftAutoEncashments autoEncashments;

    public CloseShiftRequest(Long posID, Long shiftID) {
        this.posID = posID;
        this.shiftID = shiftID;

        uid = UIDHelpers.getUid();
        setCreatedDate();
        disableAutoEncashments();
    }

    private void setCreatedDate() {
        Date date = new Date();
        createdDate = date.getTime();
    }

    public void setRemainsEncashments(Money remains) {
        autoEncashments = new CloseShiftAutoEncashments(remains);
    }

    /**
     * Calling this with true after disableAutoEncashments gives an enabled block with no sum. A
     * null argument throws NullPointerException when it is unboxed into the primitive field.
     */
    public void toggleAutoEncashments(Boolean isEnabled) {
        autoEncashments.setEnable(isEnabled);
    }

    public void disableAutoEncashments(){
        autoEncashments = new CloseShiftAutoEncashments();
    }

    public static class CloseShiftAutoEncashments {
        @Json(name = "check")
        private boolean enable;

        @Json(name = "sum")
        Money remains;

        /**
         * Leaves remains null, so this block sends only a false check flag.
         */
        CloseShiftAutoEncashments(){
            enable = false;
        }

        CloseShiftAutoEncashments(Money remains) {
            enable = true;
            this.remains = remains;
        }

        public void setEnable(Boolean enable) {
            this.enable = enable;
        }

    }
}
