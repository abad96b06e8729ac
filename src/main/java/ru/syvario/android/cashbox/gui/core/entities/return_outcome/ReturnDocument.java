/*
 * Builds a return document against an earlier sale: identifiers, date and number, payments, a
 * pay-type code and the returned positions, mapped to JSON keys through Moshi and passed between
 * components as a Parcelable. The public constructor starts with empty goods and description and a
 * freshly generated uid. Callers then add positions and payments and set the pay type from a
 * ReceiptPaymentType code. writeToParcel and the Parcel constructor must handle the fields in the
 * same order, with a flag byte before each nullable number.
 */
package ru.syvario.android.cashbox.gui.core.entities.return_outcome;

import android.os.Parcel;
import android.os.Parcelable;

import com.squareup.moshi.Json;

import java.util.ArrayList;
import java.util.List;

import ru.syvario.android.cashbox.gui.core.api.app.requests.receipts.entity.ReceiptPaymentType;
import ru.syvario.android.cashbox.gui.core.entities.outcome.SalePayment;
import ru.syvario.android.cashbox.gui.core.helpers.UIDHelpers;

public class ReturnDocument implements Parcelable {
    @Json(name = "return_so_id")
    private Long returnSoID;
    @Json(name = "add_pay")
    private List<SalePayment> payments = new ArrayList<>();
    @Json(name = "is_carry_out")
    private Boolean isCarryOut;
    @Json(name = "return_so_uid")
    private String returnSoUID;
    @Json(name = "doc_date")
    private String docDate;
    @Json(name = "doc_num")
    public String docNum;
    @Json(name = "pos_id")
    private Long posID;
    @Json(name = "description")
    public String description;
    @Json(name = "pay_type")
    private Integer payType;


    @Json(name = "uid")
    private String uid;

    @Json(name = "goods")
    public List<ReturnPosition> goods;

    /**
     * Each nullable Long or Integer comes after a byte: 0 means null, and any other value means
     * the number follows.
     */
    protected ReturnDocument(Parcel in) {
        if (in.readByte() == 0) {
            returnSoID = null;
        } else {
            returnSoID = in.readLong();
        }
        // Replaces the initialised payments list with the list read from the parcel.
        payments = in.createTypedArrayList(SalePayment.CREATOR);
        byte tmpIsCarryOut = in.readByte();
        // The Boolean is one byte with three states: 0 is null, 1 is true, and any other value (2
        // when written here) is false.
        isCarryOut = tmpIsCarryOut == 0 ? null : tmpIsCarryOut == 1;
        returnSoUID = in.readString();
        docDate = in.readString();
        docNum = in.readString();
        if (in.readByte() == 0) {
            posID = null;
        } else {
            posID = in.readLong();
        }
        description = in.readString();
        if (in.readByte() == 0) {
            payType = null;
        } else {
            payType = in.readInt();
        }
        uid = in.readString();
        goods = in.createTypedArrayList(ReturnPosition.CREATOR);
    }

    /**
     * The uid argument is stored as returnSoUID, and the document's own uid is generated. payType
     * and docDate stay null until set.
     */
    public ReturnDocument(Boolean isCarryOut, Long outcomeID, Long posID, String docNum, String uid) {
        this.isCarryOut = isCarryOut;
        this.posID = posID;
        this.returnSoID = outcomeID;
        this.description = "";
        this.docNum = docNum;
        this.uid = UIDHelpers.getUid();
        goods = new ArrayList<>();
        returnSoUID = uid;
    }

    public Boolean isCarryOut() {
        return isCarryOut;
    }

    public void addPayment(SalePayment payment) {
        payments.add(payment);
    }

    /**
     * Removes the first payment equal to the argument and does nothing if there is none.
     */
    public void delPayment(SalePayment payment) {
        payments.remove(payment);
    }

    public Integer getPayType() {
        return payType;
    }

    /**
     * Keeps only the integer code, which getPayType returns; it is null until this is called.
     */
    public void setPaymentType(ReceiptPaymentType paymentType) {
        this.payType = paymentType.getValue();
    }

    public void setDocNum(String docNum) {
        this.docNum = docNum;
    }

    public void addPosition(ReturnPosition position) {
        goods.add(position);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (returnSoID == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(returnSoID);
        }
        dest.writeTypedList(payments);
        // Written as 0 for null, 1 for true and 2 for false, matching the Parcel constructor.
        dest.writeByte((byte) (isCarryOut == null ? 0 : isCarryOut ? 1 : 2));
        dest.writeString(returnSoUID);
        dest.writeString(docDate);
        dest.writeString(docNum);
        if (posID == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(posID);
        }
        dest.writeString(description);
        if (payType == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(payType);
        }
        // Both strings and lists follow the nullable numbers, in the order the constructor reads
        // them.
        dest.writeString(uid);
        dest.writeTypedList(goods);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ReturnDocument> CREATOR = new Creator<ReturnDocument>() {
        @Override
        public ReturnDocument createFromParcel(Parcel in) {
            return new ReturnDocument(in);
        }

        @Override
        public ReturnDocument[] newArray(int size) {
            return new ReturnDocument[size];
        }
    };
}
