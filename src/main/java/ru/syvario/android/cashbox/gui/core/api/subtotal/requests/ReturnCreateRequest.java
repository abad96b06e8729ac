/*
 * Models a return against an earlier sale. It holds the return document, one ReturnPosition per
 * sold line, the ids of units returned without a readable mark, the point of sale and a payment
 * type. The public constructor builds the positions from the sale lines, each with a returnable
 * quantity of sold minus already returned. The add and del methods move a position's count by the
 * good's unit step, and getSumOnReturn turns the selection into an amount. It is Parcelable, and
 * the Parcel constructor must read fields in exactly the order writeToParcel writes them.
 */
package ru.syvario.android.cashbox.gui.core.api.subtotal.requests;

import android.os.Parcel;
import android.os.Parcelable;

import com.squareup.moshi.Json;

import java.util.ArrayList;
import java.util.List;

import ru.syvario.android.cashbox.gui.core.entities.GoodMark;
import ru.syvario.android.cashbox.gui.core.entities.Money;
import ru.syvario.android.cashbox.gui.core.entities.outcome.SalePayment;
import ru.syvario.android.cashbox.gui.core.entities.outcome.SalePosition;
import ru.syvario.android.cashbox.gui.core.entities.return_outcome.ReturnDocument;
import ru.syvario.android.cashbox.gui.core.entities.return_outcome.ReturnPosition;

public class ReturnCreateRequest implements Parcelable {


    @Json(name = "is_retail")
    private Boolean isRetail;


    @Json(name = "outcome")
    private ReturnDocument document;

    @Json(name = "goods")
    private ReturnPosition[] positions;

    /**
     * One id per unit added without a scanned mark, so the same id can appear more than once.
     */
    @Json(name = "damaged_marks")
    public List<Long> damagedMarks = new ArrayList<>();

    @Json(name = "pos")
    private Long posID;

    /**
     * Not annotated, so Moshi writes it under the key payType. It is also carried through the
     * parcel.
     */
    private String payType;

    /**
     * Mirrors writeToParcel field by field. For isRetail, byte 0 means null, 1 means true and any
     * other value means false.
     */
    protected ReturnCreateRequest(Parcel in) {
        byte tmpIsRetail = in.readByte();
        isRetail = tmpIsRetail == 0 ? null : tmpIsRetail == 1;
        document = in.readParcelable(ReturnDocument.class.getClassLoader());
        positions = in.createTypedArray(ReturnPosition.CREATOR);
        damagedMarks = new ArrayList<>();
        in.readList(this.damagedMarks, Long.class.getClassLoader());
        // A leading byte of 0 marks a null posID; otherwise a long follows.
        if (in.readByte() == 0) {
            posID = null;
        } else {
            posID = in.readLong();
        }
        payType = in.readString();
    }


    /**
     * (Вызывается в сценарии возвратки)
     * @param isCarryOut - наличие / отсутствие фискализации
     * @param docNum
     * @param outcomeID
     * @param posID
     * @param outcomeUid  - 36 ИД Продажи
     * @param sPosition
     * @param payType
     */
    public ReturnCreateRequest(Boolean isCarryOut, String docNum, Long outcomeID, Long posID, String outcomeUid, List<SalePosition> sPosition, String payType) {

        isRetail = true;
        document = new ReturnDocument(isCarryOut, outcomeID, posID, docNum, outcomeUid);
        this.posID = posID;
        this.payType = payType;
        // Must run after document is created, because each new position is also registered with
        // the document.
        addOutcomePositionsForReturn(sPosition);
    }

    public Long getPosID() {
        return posID;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    /**
     * Raises the count by one unit step, so a count of 2 with a step of 1 becomes 3. The maximum
     * count is not checked here.
     */
    public void addPosition(ReturnPosition position) {
        position.setCount(position.getCount() + position.good.unit.step);

    }

    /**
     * With a scanned mark, its data matrix is attached and the mark group is set on the sold good.
     * Without a mark, the position's sog id is recorded as damaged. Either way the count then
     * rises by one step.
     */
    public void addPosition(ReturnPosition position, GoodMark qrCode) {
        if(qrCode != null) {
            position.addQrCode(qrCode.getDataMatrix());
            position.salePosition.good.setMarkGroup(qrCode);
        } else {
            damagedMarks.add(Long.valueOf(position.getSogId()));
        }
        addPosition(position);
    }

    /**
     * Boxing through Long.valueOf selects List.remove(Object), which removes the first equal id
     * rather than an element by index. The count then drops by one step with no floor at zero.
     */
    public void delPosition(ReturnPosition position) {
        damagedMarks.remove(Long.valueOf(position.getSogId()));
        position.setCount(position.getCount() - position.good.unit.step);
    }

    /**
     * With a mark, only that mark's data matrix is detached and the count lowered, and
     * damagedMarks is left untouched. Without a mark, it falls back to delPosition, which also
     * drops a damaged id.
     */
    public void delPosition(ReturnPosition position, GoodMark qrCode) {
        if(qrCode != null) {
            position.delQrCode(qrCode.getDataMatrix());
            position.setCount(position.getCount() - position.good.unit.step);
            return;
        }
        delPosition(position);
    }

    /**
     * Returns true if any position has a positive count, and false for an empty array.
     */
    public boolean hasAnyPosition() {
        for (ReturnPosition position :  positions) {
            if( position.getCount() > 0) return true;
        }
        return false;
    }

    /**
     * Uses equals, so each count must match its maximum exactly. An empty array returns true.
     */
    public boolean isAllPositionsSelected() {
        for (ReturnPosition position :  positions) {
            if(!position.getCount().equals(position.getMaxCount())) return false;
        }
        return true;
    }


    /**
     * An index outside the array throws ArrayIndexOutOfBoundsException, and a null index throws
     * when it is unboxed.
     */
    public ReturnPosition getPositionByIndex(Integer index) {
        return positions[index];
    }

    /**
     * Returns the internal array itself, so the caller's changes affect this request.
     */
    public ReturnPosition[] getPositionsForReturn() {
        return positions;
    }

    public void setCommentText(String commentText) {
        document.description = commentText;
    }


    /**
     * Throws if description is null. It is true only for a non-empty comment.
     */
    public Boolean hasComment() {
        return !document.description.isEmpty();
    }

    public void addPayment(SalePayment salePayment){
        document.addPayment(salePayment);
    }

    public void delPayment(SalePayment salePayment){
        document.delPayment(salePayment);
    }

    /**
     * Without carry-out, positionsTotalPrice is returned unchanged. With carry-out, the result is
     * payTotalCost minus positionsTotalPrice plus the summed totals of all positions, floored at
     * zero. For example, 1000 paid, 800 for positions and 300 for positions gives 500.
     */
    public Money getSumOnReturn(Money positionsTotalPrice, Money payTotalCost) {
        if(!document.isCarryOut()) return positionsTotalPrice;
        Money resultSum = payTotalCost.subtract(positionsTotalPrice);

        Money cost = Money.ZERO;
        for (ReturnPosition position : positions) {
            cost = cost.add(position.getTotalPrice());
        }

        resultSum = resultSum.add(cost);

        if(resultSum.compareTo(Money.ZERO) < 0 ) return Money.ZERO;
        else return resultSum;
    }

    /**
     * Sums getTotalPrice over every position whatever its count, and is zero for an empty array.
     */
    public Money getCostAllPositions() {
        Money cost = Money.ZERO;
        for (ReturnPosition position : positions) {
            cost = cost.add(position.getTotalPrice());
        }
        return cost;
    }

    public void addAllGoodForReturn(){
        for (ReturnPosition position : positions) {
            position.setMaxCount();
        }
    }

    public void addOutcomePositionsForReturn(List<SalePosition> sItems) {
        // Replaces any earlier positions array entirely, while every new position is also passed
        // to document.addPosition.
        positions = new ReturnPosition[sItems.size()];

        for (int i =0; i < sItems.size(); i++) {
            SalePosition sItem = sItems.get(i);

            // The returnable quantity is sold minus already returned, floored at 0. For example, 5
            // sold and 2 returned gives 3, while 5 sold and 6 returned gives 0.
            float reverseCnt = Math.max(sItem.getCount() - sItem.getReturnCnt(), 0.0F);

            positions[i] = new ReturnPosition(sItem, 0.0F, reverseCnt);
            document.addPosition(positions[i]);
        }
    }

    public void setDocNum(String docNum) {
        document.setDocNum(docNum);
    }

    public String getDocNum() {
        return document.docNum;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Encodes the nullable Boolean as 0 for null, 1 for true and 2 for false.
        dest.writeByte((byte) (isRetail == null ? 0 : isRetail ? 1 : 2));
        dest.writeParcelable(document, 0);
        dest.writeTypedArray(positions, 0);
        dest.writeList(damagedMarks);
        // The flag byte before posID lets the reader tell null apart from a value and stay in
        // step.
        if (posID == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(posID);
        }
        dest.writeString(payType);
    }

    /**
     * Android looks up this static field to rebuild instances through the Parcel constructor.
     */
    public static final Parcelable.Creator<ReturnCreateRequest> CREATOR = new Parcelable.Creator<ReturnCreateRequest>() {
        @Override
        public ReturnCreateRequest createFromParcel(Parcel in) {
            return new ReturnCreateRequest(in);
        }

        @Override
        public ReturnCreateRequest[] newArray(int size) {
            return new ReturnCreateRequest[size];
        }
    };
}
