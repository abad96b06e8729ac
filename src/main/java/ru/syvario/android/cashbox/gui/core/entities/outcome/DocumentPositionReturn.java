/*
 * Carries one money total, read from the JSON key doc_sum, between Android components as a
 * Parcelable. On write the Money becomes a double, and on read it is wrapped back into a Money.
 */
package ru.syvario.android.cashbox.gui.core.entities.outcome;

import android.os.Parcel;
import android.os.Parcelable;

import com.squareup.moshi.Json;

import ru.syvario.android.cashbox.gui.core.entities.Money;

public class DocumentPositionReturn implements Parcelable {
    @Json(name = "doc_sum")
    public Money docSum;

    DocumentPositionReturn() {
    }

    private DocumentPositionReturn(Parcel in) {
        docSum = new Money(in.readDouble());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This single double is the whole parcel, and the Parcel constructor reads it back.
        dest.writeDouble(docSum.toDouble());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DocumentPositionReturn> CREATOR = new Creator<DocumentPositionReturn>() {
        @Override
        public DocumentPositionReturn createFromParcel(Parcel in) {
            return new DocumentPositionReturn(in);
        }

        @Override
        public DocumentPositionReturn[] newArray(int size) {
            return new DocumentPositionReturn[size];
        }
    };
}
