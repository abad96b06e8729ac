/*
 * Holds the state of the current shift as decoded from JSON, and lets it pass between Android
 * components as a Parcelable. The private Parcel constructor and writeToParcel must keep the same
 * field order: the shift id and opened date each go as a presence byte followed by a long, then
 * the cash and start-of-shift cash go as doubles. The money getters replace a null amount with
 * Money.ZERO, and the opened date is exposed only as formatted text.
 */
package ru.syvario.android.cashbox.gui.core.api.subtotal.responses;

import android.os.Parcel;
import android.os.Parcelable;

import com.squareup.moshi.Json;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import ru.syvario.android.cashbox.gui.core.entities.Money;

public class ShiftStatusResponse implements Parcelable {

    public static final Creator<ShiftStatusResponse> CREATOR = new Creator<ShiftStatusResponse>() {
        @Override
        public ShiftStatusResponse createFromParcel(Parcel in) {
            return new ShiftStatusResponse(in);
        }

        @Override
        public ShiftStatusResponse[] newArray(int size) {
            return new ShiftStatusResponse[size];
        }
    };

    @Json(name = "id")
    private Long shiftID;


    @Json(name = "opened_date")
    private Long openedDate;

    @Json(name = "cash_val")
    private Money cash;

    @Json(name = "cash_start")
    private Money cashOnShiftStart;

    private ShiftStatusResponse(Parcel in) {
        // A 0 byte means the value was null when written and no long follows; any other byte means
        // a long follows.
        if (in.readByte() == 0) {
            shiftID = null;
        } else {
            shiftID = in.readLong();
        }
        if (in.readByte() == 0) {
            openedDate = null;
        } else {
            openedDate = in.readLong();
        }
        // writeToParcel writes a null amount as Money.ZERO's double, so after a round trip both
        // amounts are non-null Money objects.
        cash = new Money(in.readDouble());
        cashOnShiftStart = new Money(in.readDouble());
    }

    public Money getCash() {
        return cash == null ? Money.ZERO : cash;
    }

    public Money getCashOnShiftStart() {
        return cashOnShiftStart == null ? Money.ZERO : cashOnShiftStart;
    }

    private Date getOpenedDate() {
        if (openedDate != null) {
            // Timestamp takes milliseconds, so the stored value is divided by 1000 with integer
            // division first; for example 1700000000123456 becomes 1700000000123.
            return new Timestamp(openedDate / 1000);
        }

        return null;
    }

    public String getFormatOpenedDate() {
        if (getOpenedDate() != null) {
            // Formats as day.month.year hours:minutes on a 24-hour clock; Locale.US keeps the
            // digits independent of the device locale. Returns null when no opened date was
            // received.
            return new SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.US).format(getOpenedDate());
        }

        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes 0 for a null id, or 1 followed by the long; the constructor reads these flags in
        // the same order.
        if (shiftID == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(shiftID);
        }
        if (openedDate == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(openedDate);
        }
        // The amounts go through the getters, so null is written as zero rather than causing a
        // failure.
        dest.writeDouble(getCash().toDouble());
        dest.writeDouble(getCashOnShiftStart().toDouble());
    }
}
