package ru.syvario.android.cashbox.models;

import com.google.gson.annotations.SerializedName;

/**
 * Item model with mostly boxed fields. price, quantity, unitPrice and unitName stay null until
 * set, so unboxing them before that throws. Read by Gson from the GUI's ReceiptPosition JSON:
 * unit_price in hundredths, quantity in thousandths, price in roubles.
 */
public class Goods {
    private Double price;
    private Integer quantity;
    @SerializedName("unit_price")
    private Integer unitPrice;
    private Integer vat;
    @SerializedName("vat_info")
    private Integer vatInfo;
    private String unitName;
    /**
     * Text fields start as empty strings. The GUI sends null for unset lines and marks, so the
     * pre/post line and mark group getters turn null into an empty string.
     */
    @SerializedName("pre_line")
    private String preLine = "";
    @SerializedName("post_line")
    private String postLine = "";
    private String description = "";
    /**
     * These default to 4 and 1 when no setter is called.
     */
    @SerializedName("payment_type_sign")
    private int paymentTypeSign = 4;
    @SerializedName("payment_item_sign")
    private int paymentItemSign = 1;
    /**
     * Has no setter and starts null. getQrCodes returns the array itself, so changes made by
     * callers are visible here.
     */
    private String[] qrcodes;
    /**
     * The mark fields have getters only and stay empty unless filled through reflection.
     */
    private String markType = "";
    @SerializedName("good_mark_group")
    private String markGroup = "";
    @SerializedName("good_mark_gtin")
    private String markGTIN = "";
    @SerializedName("good_mark_serial")
    private String markSerial = "";
    @SerializedName("good_mark_mrp")
    private String markMRP = "";
    private String markTAG1162 = "";

    /**
     * vat starts at -1 and vatInfo at 0 for every new item; getVat gives -1 for a JSON null too.
     */
    public Goods() {
        vatInfo = 0;
        vat = -1;
    }

    public String getPreLine() {
        return preLine != null ? preLine : "";
    }

    public void setPreLine(String preLine) {
        this.preLine = preLine;
    }

    public String getPostLine() {
        return postLine != null ? postLine : "";
    }

    public void setPostLine(String postLine) {
        this.postLine = postLine;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public Integer getVatInfo() {
        return vatInfo;
    }

    public void setVatInfo(Integer vatInfo) {
        this.vatInfo = vatInfo;
    }

    public Double getPrice() {
        return price;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public Integer getQuantity() {
        return quantity;
    }

    public void setQuantity(Integer quantity) {
        this.quantity = quantity;
    }

    public Integer getUnitPrice() {
        return unitPrice;
    }

    public void setUnitPrice(Integer unitPrice) {
        this.unitPrice = unitPrice;
    }

    public Integer getVat() {
        return vat != null ? vat : -1;
    }

    public void setVat(Integer vat) {
        this.vat = vat;
    }

    public int getPaymentItemSign() {
        return paymentItemSign;
    }

    public void setPaymentItemSign(int paymentItemSign) {
        this.paymentItemSign = paymentItemSign;
    }

    public int getPaymentTypeSign() {
        return paymentTypeSign;
    }

    public void setPaymentTypeSign(int paymentTypeSign) {
        this.paymentTypeSign = paymentTypeSign;
    }

    public String getMarkType() {
        return markType;
    }

    public String getMarkGroup() {
        return markGroup != null ? markGroup : "";
    }

    public String getMarkGTIN() {
        return markGTIN;
    }

    public String getMarkSerial() {
        return markSerial;
    }

    public String getMarkMRP() {
        return markMRP;
    }

    public String getMarkTAG1162() {
        return markTAG1162;
    }


    public String[] getQrCodes() {
        return qrcodes;
    }

}
