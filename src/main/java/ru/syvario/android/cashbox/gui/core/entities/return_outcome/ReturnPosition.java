/*
 * Models one line of a return built from a sale line: how many units go back, bounded by a
 * maximum, with the price, the good and the marking codes of the returned units. The public
 * constructor takes the id, price and good from the SalePosition and keeps the sale's counts for
 * display. For marked goods it also sets the unit step from the remaining codes. setCount clamps
 * the amount, setMaxCount takes the whole remainder with its codes, and toSalePosition turns the
 * line into a ReceiptPosition. Transient fields are skipped in JSON but written to the Parcel, in
 * an order both Parcel methods share.
 */
package ru.syvario.android.cashbox.gui.core.entities.return_outcome;

import android.os.Parcel;
import android.os.Parcelable;

import com.squareup.moshi.Json;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import ru.syvario.android.cashbox.gui.core.api.app.requests.receipts.entity.ReceiptPosition;
import ru.syvario.android.cashbox.gui.core.entities.Good;
import ru.syvario.android.cashbox.gui.core.entities.GoodMark;
import ru.syvario.android.cashbox.gui.core.entities.Money;
import ru.syvario.android.cashbox.gui.core.entities.outcome.SalePosition;
import ru.syvario.android.cashbox.gui.utils.NumberHelper;

public class ReturnPosition implements Parcelable {
    @Json(name = "return_sog_id")
    private Long returnSogID;

    @Json(name = "cnt")
    private Float count;

    @Json(name = "good")
    public Good good;

    @Json(name = "price")
    private Money price;

    /**
     * Upper limit for setCount; setMaxCount copies it into count.
     */
    private transient Float maxCount;

    /**
     * The sale line's count, shown by getCountString.
     */
    private transient Float initCount;

    /**
     * Amount already returned from the sale line, shown by getReturnedCountString.
     */
    public transient Float returnedCount;
    private List<GoodMark> goodMarks;

    private List<String> qrCodes;

    /**
     * Not written to the Parcel, so a position read from one has a null salePosition, and
     * setMaxCount then cannot run.
     */
    public transient SalePosition salePosition;

    /**
     * Nothing in this class assigns these; they are only carried through JSON and the Parcel.
     */
    private Long id;
    private String curr;
    private String cost;
    private String num;
    private String nds;

    /**
     * cnt becomes the count without clamping, and max becomes maxCount.
     */
    public ReturnPosition(SalePosition position, Float cnt, Float max) {

        this.returnSogID = position.id;
        this.count = cnt;
        this.price = position.getPrice();
        this.good = position.good;
        this.initCount = position.getCount();
        this.returnedCount = position.getReturnCnt();

        salePosition = position;

        // For marked goods one code stands for one unit step. The sale lists the codes of the units
        // not yet returned (max), so 6 sold, 2 returned, with 2 codes left gives a step of 2. This
        // changes the Good shared with the sale position, not a copy.
        if (position.getQrCodes().size() > 0) {
            String mark = position.getQrCodes().iterator().next();
            GoodMark goodMark = GoodMark.parseDataMatrix(mark);
            if (goodMark.isValid()) {
                good.unit.step = max / salePosition.getQrCodes().size();
            }
        }
        this.maxCount = max;
    }

    private ReturnPosition(Parcel in) {
        if (in.readByte() == 0) {
            id = null;
        } else {
            id = in.readLong();
        }
        curr = in.readString();
        cost = in.readString();
        num = in.readString();
        nds = in.readString();
        if (in.readByte() == 0) {
            returnSogID = null;
        } else {
            returnSogID = in.readLong();
        }
        if (in.readByte() == 0) {
            count = null;
        } else {
            count = in.readFloat();
        }
        good = in.readParcelable(Good.class.getClassLoader());
        price = new Money(in.readDouble());
        // readStringList fills the list that getQrCodes creates, so qrCodes is never null after
        // reading.
        in.readStringList(getQrCodes());
        if (in.readByte() == 0) {
            goodMarks = null;
        } else {
            in.readTypedList(getGoodMarks(), GoodMark.CREATOR);
        }
        if (in.readByte() == 0) {
            maxCount = null;
        } else {
            maxCount = in.readFloat();
        }
        if (in.readByte() == 0) {
            initCount = null;
        } else {
            initCount = in.readFloat();
        }
        if (in.readByte() == 0) {
            returnedCount = null;
        } else {
            returnedCount = in.readFloat();
        }
    }

    public long getSogId() {
        // Unboxes returnSogID, so a null id throws NullPointerException.
        return returnSogID;
    }

    /**
     * Clamps to the range 0 to maxCount: with maxCount 3, -1 becomes 0 and 5 becomes 3. maxCount
     * must not be null.
     */
    public void setCount(Float count) {
        count = Math.max(count, 0F);
        count = Math.min(count, maxCount);
        this.count = count;
    }

    public Float getCount() {
        // A null count reads as 0.
        Float result = 0F;
        if (count != null) {
            result = count;
        }
        return result;
    }

    public Float getMaxCount() {
        return maxCount;
    }

    public Float getCountWithUnitMultiply() {
        // Count in base units: a count of 2 with multiply 1000 gives 2000.
        return getCount() * good.unit.multiply;
    }

    /**
     * The rest of the position goes back, with every mark of it not yet returned; needs salePosition.
     */
    public void setMaxCount() {
        count = maxCount;
        // Copies the list, so later addQrCode or delQrCode calls leave the sale's codes unchanged.
        qrCodes = new ArrayList<>(salePosition.getQrCodes());
    }

    public ReceiptPosition toSalePosition() {
        // Sets only the description, count and price, and passes the raw count field, so a null
        // count is not turned into 0.
        ReceiptPosition position = new ReceiptPosition();
        position.setDescription(good.name);
        position.setCount(count);
        position.setPrice(price);
        return position;
    }

    public void addQrCode(String code) {
        // Adds each code at most once.
        if (!getQrCodes().contains(code)) getQrCodes().add(code);
    }

    public void delQrCode(String code) {
        getQrCodes().remove(code);
    }

    public Money getPrice() {
        return price;
    }

    public Money getTotalPrice() {
        // Price times getCount(): 100 times 2.5 gives 250.
        return getPrice().multiply(BigDecimal.valueOf(getCount()));
    }

    public Money getPriceWithUnitMultiply() {
        // Price per base unit to four decimals, rounding half to even: 100 divided by a multiply
        // of 3 gives 33.3333.
        return new Money(price.toBigDecimal().divide(BigDecimal.valueOf(good.unit.multiply),
                4,
                RoundingMode.HALF_EVEN));
    }

    public List<GoodMark> getGoodMarks() {
        if (goodMarks == null) {
            goodMarks = new ArrayList<>();
        }
        return goodMarks;
    }

    public String getCountString() {
        float count = NumberHelper.formatCountForDisplay(initCount, good.unit);
        return NumberHelper.formatCount(good.unit.countType, count);
    }

    public String getReturnedCountString() {
        float count = NumberHelper.formatCountForDisplay(returnedCount, good.unit);
        return NumberHelper.formatCount(good.unit.countType, count);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(id);
        }
        dest.writeString(curr);
        dest.writeString(cost);
        dest.writeString(num);
        dest.writeString(nds);
        if (returnSogID == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(returnSogID);
        }
        if (count == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeFloat(count);
        }
        dest.writeParcelable(good, 0);
        // Written as a double, then wrapped back into Money when the Parcel constructor reads it.
        dest.writeDouble(price.toBigDecimal().doubleValue());
        // Written through the getter, so an empty list is sent rather than null.
        dest.writeStringList(getQrCodes());
        if (goodMarks == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeTypedList(getGoodMarks());
        }
        if (maxCount == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeFloat(maxCount);
        }
        if (initCount == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeFloat(initCount);
        }
        if (returnedCount == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeFloat(returnedCount);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ReturnPosition> CREATOR = new Creator<ReturnPosition>() {
        @Override
        public ReturnPosition createFromParcel(Parcel in) {
            return new ReturnPosition(in);
        }

        @Override
        public ReturnPosition[] newArray(int size) {
            return new ReturnPosition[size];
        }
    };

    public List<String> getQrCodes() {
        // Creates the list on first use, which lets callers and the Parcel constructor add to it
        // directly.
        if (qrCodes == null) {
            qrCodes = new ArrayList<>();
        }
        return qrCodes;
    }
}
