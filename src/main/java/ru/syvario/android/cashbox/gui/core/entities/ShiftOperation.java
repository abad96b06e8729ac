/*
 * One operation in a shift's list, mapped from JSON: finance type, amount, payment type,
 * direction, date, POS, user and deletion flag, plus optional details of a linked store operation.
 * The getters for document number, date and comment prefer the store-operation values and fall
 * back to the general ones when those are null.
 */
package ru.syvario.android.cashbox.gui.core.entities;

import com.squareup.moshi.Json;

public class ShiftOperation {

    /**
     * This field is filled from the JSON key name, not from id.
     */
    @Json(name = "name")
    Long id;

    @Json(name = "fin_type_id")
    public Integer financeTypeID;

    @Json(name = "fin_type_name")
    String finTypeName;

    @Json(name = "description")
    private String description;

    @Json(name = "summ")
    public Money summ;

    @Json(name = "payment_type_id")
    Integer paymentTypeID;

    @Json(name = "payment_type_name")
    String paymentTypeName;

    @Json(name = "payment_type_fullname")
    String paymentTypeFullname;

    @Json(name = "direction")
    public Integer direction;

    @Json(name = "ch_date")
    Long chDate;

    @Json(name = "pos")
    POS pos;

    @Json(name = "ch_user")
    String chUser;

    @Json(name = "fdel")
    Boolean isDel;

    @Json(name = "is_cache")
    public Boolean isCache;

    //region General information
    @Json(name = "doc_num")
    private String docNum;

    @Json(name = "doc_date")
    private String docDate;

    @Json(name = "partner")
    private String partnerName;

    @Json(name = "fin_type_id2")
    public Integer storeOperationTypeID;

    @Json(name = "fin_type_name2")
    private String storeOperationName;

    @Json(name = "so_doc_num")
    private String storeOperationDocNum;

    @Json(name = "so_doc_date")
    private String storeOperationDocDate;

    @Json(name = "sop_description")
    private String comment;
    //endregion

    public String getDocNum() {
        // The store-operation number wins whenever it is non-null, even when it is an empty
        // string.
        return storeOperationDocNum == null ? docNum : storeOperationDocNum;
    }

    public String getDocDate() {
        return storeOperationDocDate == null ? docDate : storeOperationDocDate;
    }

    public String getStoreOperationName() {
        return storeOperationName;
    }

    public String getPartnerName() {
        // Treats a missing partner and the literal text None the same way and returns an empty
        // string for both, so this getter never returns null.
        return partnerName != null && !partnerName.equals("None") ? partnerName : "";
    }

    public String getComment() {
        // Uses sop_description when present and otherwise the plain description; if both are null,
        // the result is null.
        return comment == null ? description : comment;
    }
}
